/*
 * Puts plain text on the system clipboard and reads back the first clip item's text. Both methods
 * are static and fetch the ClipboardManager from the given context each time.
 */
package me.garlenex.sdktool.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板读写
 */
public class ClipboardUtil {
    /**
     * Returns false only when the clipboard service is unavailable; otherwise the text replaces
     * the primary clip under the label "text".
     */
    public static boolean copyTextToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null)
            return false;
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * The text of the first clip item, "" when there is no clip or no text.
     */
    public static String getTextFromClipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip())
            return "";
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0)
            return "";
        CharSequence text = clip.getItemAt(0).getText();
        return text != null ? text.toString() : "";
    }
}
