package me.garlenex.moba;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.garlenex.sdktool.UnityPlugin;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as its host (not a test: run it with
 * mvn -q test -Dtest=StartApp [-Duri=yhoyzsd://room/42]). It starts LaunchActivity with the link,
 * then the GameActivity it sends, plays the splash until its wait ends, prints the log and saves
 * the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        String uri = System.getProperty("uri");
        // Without -Duri the launcher gets a plain MAIN intent, as from the home screen.
        if (uri != null && !uri.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent game = shadowOf(launcher).getNextStartedActivity();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();

        // The splash's waits run on timer threads: idle the main looper until the dialog shows
        // (first run) or the rules are ready (an accepted policy).
        long deadline = System.currentTimeMillis() + 30000;
        // The loop stops at the first dialog, at isRuleReady, or after 30 s. Reaching the deadline
        // does not fail: whatever screen is up is saved.
        while (ShadowDialog.getLatestDialog() == null && !UnityPlugin.isRuleReady.getValue()
                && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One more second of looper time lets work posted during the last pass run before the
        // screen is drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog has its own window, which the decor view does not contain, so it is drawn
            // centred on top. For example, a 600x400 dialog on a 1080x1920 screen is offset by
            // (240, 760).
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }
}
