package me.garlenex.moba;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lormevan.yhoyzsd.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.garlenex.moba.sdk.tencent.TencentUserSDK;
import me.garlenex.sdktool.UnityPlugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does and reads what reached Unity (the stand-in logs each message
 * under the tag Unity).
 */
public final class GameTestSupport {
    /**
     * Only the activity opened last. finishSplash ends its splash and clears this, so an earlier
     * game opened in the same test keeps its splash running.
     */
    private static GameActivity lastGame;

    private GameTestSupport() {
    }

    /** UnityPlugin's flags live on between tests of one run. */
    public static void reset() {
        // The callbacks are cleared before the flags are reset to false.
        UnityPlugin.isGameStart.clearCallback();
        UnityPlugin.isRuleReady.clearCallback();
        UnityPlugin.isUnityReady.clearCallback();
        UnityPlugin.isGameStart.setValue(false);
        UnityPlugin.isRuleReady.setValue(false);
        UnityPlugin.isUnityReady.setValue(false);
        UnityPlugin.clearUri();
        TencentUserSDK.mAntiAddictExecuteState = false;
    }

    public static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /** LaunchActivity with the intent, then the GameActivity intent that it sends. */
    public static ActivityController<GameActivity> startGame(Intent launch) {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // This is null when LaunchActivity started no activity.
        return openGame(shadowOf(launcher).getNextStartedActivity());
    }

    public static ActivityController<GameActivity> openGame(Intent game) {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, game).setup();
        lastGame = controller.get();
        return controller;
    }

    /**
     * Ends the last game's splash as the game's start does. Its timer threads would otherwise go
     * on into the next test, whose activity the shared proxies serve.
     */
    public static void finishSplash() {
        View image = lastGame == null ? null : lastGame.findViewById(R.id.splashImg);
        lastGame = null;
        if (image == null) return;
        // The splash is the image's parent, and its removal is what the wait below watches for.
        View splash = (View) image.getParent();
        // False first, so that setting true is a change even when the flag is already true from
        // the game's start.
        UnityPlugin.isGameStart.setValue(false);
        UnityPlugin.isGameStart.setValue(true);
        idleUntil(() -> splash.getParent() == null);
    }

    /** The game after the player agreed to the policy, as CGActivityProxy.rule(true) marks it. */
    public static GameActivity startAgreedGame() {
        // The game is opened through the launcher with a room link, as a player's tap would open
        // it.
        GameActivity game = startGame(link("yhoyzsd://room/42")).get();
        // Setting isRuleReady to true marks the policy as agreed. The idle then runs what that
        // posts.
        UnityPlugin.isRuleReady.setValue(true);
        idle();
        return game;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The splash waits on timer threads: idles the main looper until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The wait lasts 15 s at most. Each pass idles 100 ms of looper time and then sleeps 20 ms
        // so the timer threads can post.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Passing the deadline fails the test instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog that the end of the splash's wait shows on a first run. */
    public static AlertDialog waitForPolicyDialog() {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The messages that reached the Unity object SDK's method, in order. */
    public static List<String> unityMessages(String method) {
        // For example, method onLoginResult matches "UnitySendMessage SDK.onLoginResult: {...}"
        // and keeps only the text after ": ".
        String prefix = "UnitySendMessage SDK." + method + ": ";
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }
}
