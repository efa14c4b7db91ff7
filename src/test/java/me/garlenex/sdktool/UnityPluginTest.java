/*
 * Exercises UnityPlugin's static helpers while a game started from a deep link is up: package and
 * version info, stored numbers and text, the clipboard, starting other apps and the market,
 * restart, APK install, screen and device checks, data reset and vibration. Effects are observed
 * through Robolectric shadows of the package manager, activity manager, process, build values and
 * vibrator. Each test begins with reset() and ends with finishSplash().
 */
package me.garlenex.sdktool;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import me.garlenex.moba.GameActivity;
import me.garlenex.moba.LaunchActivity;
import me.garlenex.sdktool.utils.SPUtils;

import static me.garlenex.moba.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** UnityPlugin's helpers, called as Unity calls them once the game screen is up. */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    /**
     * The app's own package: it counts as installed for runApp and restartApp, and it prefixes the
     * file provider authority.
     */
    private static final String SELF = "com.lormevan.yhoyzsd";
    private GameActivity game;

    @Before
    public void setUp() {
        reset();
        game = startGame(link("yhoyzsd://room/42")).get();
    }

    @After
    public void tearDown() {
        finishSplash();
    }

    @Test
    public void packageAndVersion() {
        assertEquals(10121, UnityPlugin.getVersionCode());
        assertEquals("1.1.21", UnityPlugin.getVersionName());
        assertEquals(SELF, UnityPlugin.getUniqueName());
        assertEquals(game.getApplicationInfo().sourceDir, UnityPlugin.getPackagePath());
        assertTrue(UnityPlugin.getDCIMDir().endsWith("/DCIM"));
        // An empty md5 string is the expected result here.
        assertEquals("", UnityPlugin.getPackageMd5());
    }

    @Test
    public void anUpdateIsSeenAsANewVersion() {
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(SELF).lastUpdateTime = 1234L;
        // Giving the package a lastUpdateTime makes isNewVersion true and stores that time in
        // SPUtils under "lastUpdateTime".
        assertTrue(UnityPlugin.isNewVersion());
        assertEquals(1234L, SPUtils.get(game, "lastUpdateTime", 0L));
    }

    @Test
    public void numbersAndTextAreStoredReadAndErased() {
        // readData returns the given default when the key is absent, and again after eraseData
        // removes it.
        assertEquals(9, UnityPlugin.readData("coins", 9));
        UnityPlugin.saveData("coins", 5);
        assertEquals(5, UnityPlugin.readData("coins", 9));
        UnityPlugin.eraseData("coins");
        assertEquals(9, UnityPlugin.readData("coins", 9));

        UnityPlugin.saveText("name", "玩家");
        // Non-ASCII text is stored and read back unchanged. A missing key gives the supplied
        // default.
        assertEquals("玩家", UnityPlugin.readText("name", ""));
        assertEquals("none", UnityPlugin.readText("other", "none"));
    }

    @Test
    public void clipboardRoundTrip() {
        // An empty clipboard gives "", not null.
        assertEquals("", UnityPlugin.getTextFromClipboard());
        assertTrue(UnityPlugin.copyTextToClipboard("room 42"));
        assertEquals("room 42", UnityPlugin.getTextFromClipboard());
        // The text lands in the system clipboard's primary clip.
        assertEquals("room 42", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void runAppStartsAnInstalledAppOnly() {
        // runApp returns 1 for a package that is not installed and 0 for one that is.
        assertEquals(1, UnityPlugin.runApp("com.example.missing"));
        assertEquals(0, UnityPlugin.runApp(SELF));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        // The launch targets LaunchActivity with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void marketJumpNeedsAMarketApp() {
        // With nothing resolving the market intent, the jump returns false. With no installer
        // recorded, the market name is "".
        assertFalse(UnityPlugin.jumpToAppMarket("com.example.market"));
        assertEquals("", UnityPlugin.getAppMarketPackageName());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SELF)).setPackage("com.example.market");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.market";
        info.activityInfo.name = "Store";
        // Registers an activity for exactly this intent, so that it resolves.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(market, info);
        assertTrue(UnityPlugin.jumpToAppMarket("com.example.market"));
        Intent started = shadowOf(game).getNextStartedActivity();
        // The started intent carries the market URI and the market's package.
        assertEquals(market.getData(), started.getData());
        assertEquals("com.example.market", started.getPackage());

        game.getPackageManager().setInstallerPackageName(SELF, "com.example.market");
        // The market package name is the installer recorded for the app.
        assertEquals("com.example.market", UnityPlugin.getAppMarketPackageName());
    }

    @Test
    public void restartStartsTheLauncherAndEndsTheProcess() {
        // Restart starts LaunchActivity with FLAG_ACTIVITY_CLEAR_TASK and then kills this process.
        UnityPlugin.restartApp(SELF);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void installPackageHandsTheInstallerAContentUri() throws Exception {
        UnityPlugin.installPackage(new File(game.getFilesDir(), "missing.apk").getPath());
        // For a missing file, an InstallPackageFail event goes to Unity and the activity stays
        // open.
        assertTrue(unityMessages("onEvent").contains("{\"type\":\"event\",\"event\":\"InstallPackageFail\"}"));
        assertFalse(game.isFinishing());

        File apk = new File(game.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        UnityPlugin.installPackage(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // For an existing file, the installer gets a content URI from SELF + ".fileprovider" with
        // read permission granted, not a file path. The activity then finishes and the process is
        // killed.
        assertEquals("content", install.getData().getScheme());
        assertEquals(SELF + ".fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void screenAndDevice() {
        DisplayMetrics metrics = new DisplayMetrics();
        game.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Width and height are the display's real metrics.
        assertEquals(metrics.widthPixels, UnityPlugin.getScreenWidth());
        assertEquals(metrics.heightPixels, UnityPlugin.getScreenHeight());
        // The emulated device has no notch: isNotchEnable is false and the width is 0.
        assertFalse(UnityPlugin.isNotchEnable());
        assertEquals(0, UnityPlugin.getNotchWidth());
        assertFalse(UnityPlugin.isXiaoMi());
        ShadowBuild.setManufacturer("Xiaomi");
        // isXiaoMi follows the Build manufacturer, so setting it through ShadowBuild flips the
        // result.
        assertTrue(UnityPlugin.isXiaoMi());
    }

    @Test
    public void resetClearsTheAppDataAndVibrateVibrates() {
        assertTrue(UnityPlugin.resetApp());
        // resetApp returns true and clears the app's user data through ActivityManager.
        assertTrue(shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());

        UnityPlugin.vibrate();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // vibrate starts a 250 ms vibration.
        assertEquals(250L, shadowOf(vibrator).getMilliseconds());
    }
}
