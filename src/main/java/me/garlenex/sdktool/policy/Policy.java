/*
 * Builds the agreement dialog from plain text whose first two 《…》 spans become tappable links. The
 * dialog reports the user's choice through RuleListener. Agreeing stores a flag through SPUtils,
 * and hasShowRule reads that flag. Refusing stores nothing, so the dialog can be shown again.
 */
package me.garlenex.sdktool.policy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import me.garlenex.sdktool.utils.SPUtils;

/**
 * The user agreement and privacy policy dialog. An accepted policy is remembered, so later starts
 * can skip the dialog.
 */
public class Policy {
    /**
     * Written as true only by the positive button.
     */
    private static final String KEY_RULE_ACCEPTED = "hasShowRule";

    private static Policy instance;

    public static Policy getInstance() {
        if (instance == null) {
            instance = new Policy();
        }
        return instance;
    }

    /**
     * False until the user has agreed once, because false is the default passed to SPUtils.get.
     */
    public boolean hasShowRule(Context context) {
        return (Boolean) SPUtils.get(context, KEY_RULE_ACCEPTED, false);
    }

    /**
     * The first and second 《…》 of the text become links in the given colour, to oneClick() and
     * twoClick(). The dialog can't be cancelled: only 同意 or 不同意 closes it.
     */
    public void showRuleDialog(final Context context, String title, String text, int linkColorRes, final RuleListener listener) {
        // linkColorRes is a colour resource id; it is resolved once here, and both links use the
        // result.
        final int linkColor = ContextCompat.getColor(context, linkColorRes);
        SpannableString content = new SpannableString(text);
        // For text a《b》c《d》, the first link covers indices 1 to 3 and returns 3; the second search
        // then starts at 3, finds 《 at 5 and covers indices 5 to 7.
        int end = addLink(content, 0, new RuleLink(linkColor) {
            @Override
            public void onClick(View widget) {
                listener.oneClick();
            }
        });
        // addLink returns -1 when no bracketed span exists, and the second link is then skipped.
        if (end > 0) {
            addLink(content, end, new RuleLink(linkColor) {
                @Override
                public void onClick(View widget) {
                    listener.twoClick();
                }
            });
        }

        TextView textView = new TextView(context);
        // 20 dp is converted to pixels; at a density of 3.0 the padding is 60 px on the left, top
        // and right, with none at the bottom.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, 0);
        textView.setText(content);
        // Clickable spans receive taps only when the TextView has a link movement method.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(textView)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the listener runs, so hasShowRule already
                        // returns true inside rule(true).
                        SPUtils.put(context, KEY_RULE_ACCEPTED, true);
                        listener.rule(true);
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is stored, so hasShowRule stays false and the dialog can be
                        // shown again.
                        listener.rule(false);
                    }
                })
                .show();
    }

    /**
     * Links the first 《…》 at or after from; returns its end, or -1 when there is none.
     */
    private static int addLink(SpannableString content, int from, ClickableSpan link) {
        String text = content.toString();
        int start = text.indexOf('《', from);
        // The closing bracket is searched from the opening one, so a 》 that comes before the first
        // 《 is ignored.
        int end = start < 0 ? -1 : text.indexOf('》', start);
        if (end > 0) {
            // end + 1 includes the closing bracket, because the span's end index is exclusive.
            content.setSpan(link, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return end;
    }

    private abstract static class RuleLink extends ClickableSpan {
        private final int color;

        RuleLink(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            // The link is marked only by its colour, with the default underline removed.
            ds.setUnderlineText(false);
        }
    }

    /**
     * rule receives the button choice, while oneClick and twoClick receive taps on the first and
     * second link.
     */
    public interface RuleListener {
        void rule(boolean agree);

        void oneClick();

        void twoClick();
    }
}
