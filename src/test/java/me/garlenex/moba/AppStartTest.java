/*
 * Robolectric tests of the app's start-up: the launcher passing deep links on to GameActivity, the
 * two splash images, the first-run policy dialog and its links, and the Unity player that is built
 * only once the policy is agreed. They also cover the forwarding of links, input and volume keys,
 * and updated files that replace bundled assets. UnityPlugin's flags are static and shared, so
 * each test resets them first and ends the last game's splash afterwards. The splash runs on timer
 * threads, so tests wait with idleUntil rather than a single idle.
 */
package me.garlenex.moba;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Process;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevan.yhoyzsd.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import me.garlenex.moba.sdk.tencent.TencentUserSDK;
import me.garlenex.moba.util.FileUtil;
import me.garlenex.moba.util.SplashUtil;
import me.garlenex.moba.util.UpdateResourcesUtil;
import me.garlenex.sdk.adsdk.AdBanner;
import me.garlenex.sdk.adsdk.AdSplash;
import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.activity.RuleActivity;
import me.garlenex.sdktool.policy.Policy;

import static me.garlenex.moba.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** The second splash image's colour. */
    private static final int ORANGE = Color.rgb(0xF5, 0x7C, 0x00);

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        finishSplash();
    }

    @Test
    public void startBuildsThePluginsAndTheLauncherHandsOnEachLink() {
        // The user and ad plug-ins already exist from application start, before this test builds
        // any activity.
        assertTrue(SDK.getInstance().getUserSDK() instanceof TencentUserSDK);
        assertTrue(SDK.getInstance().getAdSDK(1) instanceof AdBanner);
        assertTrue(SDK.getInstance().getAdSDK(5) instanceof AdSplash);

        ActivityController<LaunchActivity> launcher =
                Robolectric.buildActivity(LaunchActivity.class, link("yhoyzsd://room/42")).setup();
        // LaunchActivity passes the link on unchanged in a GameActivity intent and finishes
        // itself.
        Intent game = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Uri.parse("yhoyzsd://room/42"), game.getData());
        assertTrue(launcher.get().isFinishing());

        // A second link delivered to the running launcher through onNewIntent is forwarded the
        // same way.
        launcher.newIntent(link("yhoyzsd://room/43"));
        assertEquals(Uri.parse("yhoyzsd://room/43"), shadowOf(launcher.get()).getNextStartedActivity().getData());
    }

    @Test
    public void anotherProcessDoesNotStartTheSdk() {
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                "com.lormevan.yhoyzsd:push", Process.myPid(), null);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(other));
        assertFalse(((ZQMobaApplication) RuntimeEnvironment.getApplication()).isValidProcess(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void gameScreenSetsUpItsProxiesAndShowsTheSplash() {
        GameActivity game = startGame(link("yhoyzsd://room/42")).get();
        assertSame(game, UnityPlugin.instance().getContext());
        ViewGroup root = game.findViewById(R.id.root);
        ImageView splash = game.findViewById(R.id.splashImg);
        // The splash image sits inside a container that is itself a child of the root, which is
        // why the splash's removal is checked two parents up.
        assertSame(root, splash.getParent().getParent());
        int pixel = ((BitmapDrawable) splash.getDrawable()).getBitmap().getPixel(0, 0);
        // The first splash image is told apart from the second, ORANGE, by its top-left pixel.
        assertEquals(Color.rgb(0x2E, 0x7D, 0x32), pixel);
        // No player before the policy is agreed to.
        assertNull(game.mUnityPlayer);
    }

    @Test
    public void firstRunAsksAfterTheSplashAndAgreeingStartsUnityWithTheLink() {
        GameActivity game = startGame(link("yhoyzsd://room/42")).get();
        // On a first run the dialog appears only after the splash's wait ends, and by then the
        // second image is showing.
        AlertDialog dialog = waitForPolicyDialog();
        ImageView splash = game.findViewById(R.id.splashImg);
        assertEquals(ORANGE, ((BitmapDrawable) splash.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(game.getString(R.string.policy_title), shadowOf(dialog).getTitle().toString());
        assertNull(game.mUnityPlayer);

        // Agreeing stores the choice and sets isRuleReady, and the Unity player is then built
        // directly inside the root view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Policy.getInstance().hasShowRule(game));
        assertTrue(UnityPlugin.isRuleReady.getValue());
        assertNotNull(game.mUnityPlayer);
        assertSame(game.findViewById(R.id.root), game.mUnityPlayer.getParent());
        assertEquals("room/42", UnityPlugin.getUri());
        // The slash arrives as \/ because org.json's toString escapes forward slashes.
        assertTrue(unityMessages("onEvent").contains("{\"type\":\"event\",\"event\":\"ReceiveRunAppUri\",\"uri\":\"room\\/42\"}"));
        // clearUri leaves an empty string, not null.
        UnityPlugin.clearUri();
        assertEquals("", UnityPlugin.getUri());
    }

    @Test
    public void decliningEndsTheGame() {
        GameActivity game = startGame(link("yhoyzsd://room/42")).get();
        // Declining finishes the activity and kills the app's own process, with no choice stored
        // and no player built.
        waitForPolicyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(Policy.getInstance().hasShowRule(game));
        assertNull(game.mUnityPlayer);
    }

    @Test
    public void policyLinksOpenTheRulePages() {
        GameActivity game = startGame(link("yhoyzsd://room/42")).get();
        TextView text = (TextView) shadowOf(waitForPolicyDialog()).getView();
        Spanned spanned = (Spanned) text.getText();
        // The policy text carries exactly two clickable spans. The first covers the bracketed
        // agreement title checked below, and the second opens the privacy page.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        TextPaint paint = new TextPaint();
        links[0].updateDrawState(paint);
        // updateDrawState paints the link in the app's link colour resource.
        assertEquals(game.getColor(R.color.link), paint.getColor());

        links[0].onClick(text);
        Intent licence = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first link opens the userRule.html asset page, passed in the url extra.
        assertEquals("file:////android_asset/userRule.html", licence.getStringExtra("url"));
        links[1].onClick(text);
        Intent privacy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), privacy.getComponent().getClassName());

        // Building RuleActivity from the privacy intent alone yields both its title and the page
        // its WebView loads.
        RuleActivity page = Robolectric.buildActivity(RuleActivity.class, privacy).setup().get();
        assertEquals("隐私政策", page.getTitle().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:////android_asset/privateRule.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void laterStartSkipsTheDialogAndGameStartEndsTheSplash() {
        ActivityController<GameActivity> first = startGame(link("yhoyzsd://room/42"));
        waitForPolicyDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Destroying the first game and calling reset acts as a later launch. The stored agreement
        // survives, because reset clears only UnityPlugin's flags, the link and one user-SDK
        // field.
        first.pause().stop().destroy();
        reset();
        // The dialog count before the second start is compared at the end to show that no new
        // dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();

        GameActivity game = startGame(link("yhoyzsd://room/42")).get();
        // With the agreement already stored, start-up sets the rule flag and builds the player
        // without any dialog.
        assertTrue(UnityPlugin.isRuleReady.getValue());
        assertNotNull(game.mUnityPlayer);
        ImageView splash = game.findViewById(R.id.splashImg);
        idleUntil(() -> splash.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) splash.getDrawable()).getBitmap().getPixel(0, 0) == ORANGE);

        // The test waits for the second image before calling gameStart. After gameStart,
        // SplashScreenOk reaches Unity, and the container's parent becomes null once it is taken
        // off the root.
        UnityPlugin.gameStart();
        idleUntil(() -> unityMessages("onEvent").contains("{\"type\":\"event\",\"event\":\"SplashScreenOk\"}"));
        idleUntil(() -> splash.getParent().getParent() == null);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void gameStartAfterTheCountdownRanOutStillEndsTheSplash() {
        GameActivity game = startGame(link("yhoyzsd://room/42")).get();
        AlertDialog dialog = waitForPolicyDialog();
        // The player reads the policy for longer than splashConfig.xml's timer.
        ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(game.mUnityPlayer);
        ImageView splash = game.findViewById(R.id.splashImg);

        UnityPlugin.gameStart();
        // Even with the countdown long over, gameStart still removes the splash and sends
        // SplashScreenOk.
        idleUntil(() -> splash.getParent().getParent() == null);
        assertTrue(unityMessages("onEvent").contains("{\"type\":\"event\",\"event\":\"SplashScreenOk\"}"));
    }

    /** A game whose assets hold no splashConfig.xml. */
    public static class NoSplashConfigActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            // Returning the system's AssetManager hides the app's own assets, so SplashUtil finds
            // no splashConfig.xml.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void aSplashWithoutConfigStillWaitsAndEnds() {
        Activity activity = Robolectric.buildActivity(NoSplashConfigActivity.class).setup().get();
        // One-element arrays let the listener set flags that the lambdas below read, since
        // captured locals must be effectively final.
        boolean[] waited = {false}, finished = {false};
        SplashUtil splash = new SplashUtil();
        splash.setContext(activity, new SplashUtil.SplashEventListener() {
            @Override
            public void onSplashFinished() {
                finished[0] = true;
            }

            @Override
            public void onSplashWaitFinished() {
                waited[0] = true;
            }
        });
        // The order here is start, then setContentView, then waiting for onSplashWaitFinished.
        // Only after that is finishWhenTimerFinished called, and the test then waits for
        // onSplashFinished.
        splash.start();
        activity.setContentView(splash.getView());
        idleUntil(() -> waited[0]);
        splash.finishWhenTimerFinished();
        idleUntil(() -> finished[0]);
    }

    @Test
    public void unityGetsTheLinksAndTheActivitysEvents() {
        // A link can also arrive as a Url extra; it is kept exactly as given, since it has no
        // scheme to strip.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("Url", "room/7");
        ActivityController<GameActivity> controller = openGame(launch);
        // Setting isRuleReady directly is enough for the player to be built, without any dialog.
        UnityPlugin.isRuleReady.setValue(true);
        idle();
        GameActivity game = controller.get();
        UnityPlayer player = game.mUnityPlayer;
        assertNotNull(player);
        assertEquals("room/7", UnityPlugin.getUri());

        // A new link to the running game replaces the stored one and is announced to Unity as
        // ReceiveRunAppUri.
        controller.newIntent(link("yhoyzsd://room/43"));
        assertEquals("room/43", UnityPlugin.getUri());
        assertTrue(unityMessages("onEvent").contains("{\"type\":\"event\",\"event\":\"ReceiveRunAppUri\",\"uri\":\"room\\/43\"}"));

        // Key, touch and generic motion events all return true while the player exists.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(game.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));

        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        // Setting volume 5 without flags gives a known start. Volume up then gives 6, and volume
        // down brings it back to 5, one AudioManager step each way.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void anUpdatedFileWinsOverTheAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no updated copy, readFile reads the bundled asset; a missing file gives an empty
        // string rather than an exception.
        assertTrue(UpdateResourcesUtil.readFile(context, "policy.txt").contains("《隐私政策》"));
        assertEquals("", UpdateResourcesUtil.readFile(context, "missing.txt"));

        File update = new File(FileUtil.getAvailableFilesPath(context) + UpdateResourcesUtil.UpdateAssetPath, "policy.txt");
        try (FileWriter writer = new FileWriter(update)) {
            writer.write("new\npolicy");
        }
        update.setLastModified(1700000000000L);
        // A file in the update folder wins over the asset, and its line breaks are dropped on
        // reading: "new\npolicy" comes back as "newpolicy".
        assertEquals("newpolicy", UpdateResourcesUtil.readFile(context, "policy.txt"));
        // getMediaRes returns the updated file's absolute path, and getFileModifiedTime reports
        // the time set just above.
        assertEquals(update.getAbsolutePath(), UpdateResourcesUtil.getMediaRes(context, "policy.txt"));
        assertEquals(1700000000000L, UpdateResourcesUtil.getFileModifiedTime(context, "policy.txt"));
    }
}
