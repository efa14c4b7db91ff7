/*
 * Static bridge that gives a game engine caller access to Android services: package info, APK
 * install, key-value storage, clipboard, screen metrics, market links and vibration. Most methods
 * read the shared Activity stored by setContext, so that call must come first or they throw
 * NullPointerException. Outgoing events pass through one static BroadcastUtil created in the
 * constructor, so an instance must exist before any onEvent call. Package lookups that fail emit a
 * named event and return a fallback value.
 */
package me.garlenex.sdktool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;

import java.io.File;

import me.garlenex.sdktool.utils.AppUtil;
import me.garlenex.sdktool.utils.BroadcastUtil;
import me.garlenex.sdktool.utils.ClipboardUtil;
import me.garlenex.sdktool.utils.DataCleanUtil;
import me.garlenex.sdktool.utils.JSONUtils;
import me.garlenex.sdktool.utils.LogUtils;
import me.garlenex.sdktool.utils.SPUtils;
import me.garlenex.sdktool.utils.ScreenUtil;
import me.garlenex.sdktool.utils.TNotifyValue;
import me.garlenex.sdktool.utils.VersionUtil;

import org.json.JSONObject;

public class UnityPlugin {
    /**
     * The constructor overwrites this, so each new UnityPlugin() becomes the singleton and also
     * replaces the static broadcaster.
     */
    private static UnityPlugin instance;
    private static BroadcastUtil broadcast;
    /**
     * Null until setContext is called; nearly every static method below dereferences it.
     */
    private static Activity context;
    public static final String ReceiveRunAppUriEvent = "ReceiveRunAppUri";

    /**
     * Observable flags that start false; in this class only gameStart changes one, setting
     * isGameStart to true.
     */
    public static TNotifyValue<Boolean> isGameStart = new TNotifyValue<>(false);
    public static TNotifyValue<Boolean> isRuleReady = new TNotifyValue<>(false);
    public static TNotifyValue<Boolean> isUnityReady = new TNotifyValue<>(false);

    private static Vibrator vibrator;

    public UnityPlugin() {
        instance = this;
        broadcast = new BroadcastUtil();
    }

    /**
     * Lazily creates the object on first use; later calls return it because the constructor
     * assigned instance.
     */
    public static UnityPlugin instance() {
        if (instance == null)
            instance = new UnityPlugin();
        return instance;
    }

    /**
     * Builds {"type":"event","event":"ReceiveRunAppUri","uri":uri} and broadcasts it; the uri is
     * not stored in the ReceiveRunAppUri field.
     */
    public void processUri(String uri) {
        JSONObject json = new JSONObject();
        JSONUtils.setValue(json, "type", "event");
        JSONUtils.setValue(json, "event", ReceiveRunAppUriEvent);
        JSONUtils.setValue(json, "uri", uri);
        onEvent(json);
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity value) {
        context = value;
    }

    public void destroy() {
    }

    /**
     * Throws NullPointerException if no UnityPlugin has been constructed, since broadcast is only
     * set in the constructor.
     */
    public static void onEvent(String eventName) {
        broadcast.onEvent(eventName);
    }

    public static void onEvent(JSONObject eventData) {
        broadcast.onEvent(eventData);
    }

    public static void onEvent(String eventName, JSONObject eventData) {
        broadcast.onEvent(eventName, eventData);
    }

    public static String getDCIMDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    /**
     * Returns the installed APK's path, or null after emitting GetPackagePathFail when the package
     * lookup fails.
     */
    public static String getPackagePath() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            UnityPlugin.onEvent("GetPackagePathFail");
        }
        return null;
    }

    public static void installPackage(String filepath) {
        File apkFile = new File(filepath);

        // A missing file emits InstallPackageFail and returns without starting any activity.
        if (!apkFile.exists()) {
            UnityPlugin.onEvent("InstallPackageFail");
            return;
        }

        // Make the package file accessible to the system installer
        try {
            apkFile.setReadable(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        else
            uri = Uri.fromFile(apkFile);

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // After the installer starts, the activity finishes and the process kills itself, so
        // control never returns to the caller.
        context.startActivity(intent);
        context.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns 0 when the lookup fails, after emitting GetVersionCodeFail.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            UnityPlugin.onEvent("GetVersionCodeFail");
        }
        return versionCode;
    }

    /**
     * Falls back to "1.0.0" on any exception, after emitting GetVersionNameFail.
     */
    public static String getVersionName() {
        String versionName = "1.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            UnityPlugin.onEvent("GetVersionNameFail");
        }
        return versionName;
    }

    /**
     * Called when the game reports it has started; the flag is set before the SDK is told that
     * init is finished.
     */
    public static void gameStart() {
        LogUtils.i("Receive GameStart Event From Unity.");
        isGameStart.setValue(true);
        SDK.getInstance().onGameInitFinished();
    }

    public static String getUniqueName() {
        return context.getPackageName();
    }

    public static void restartApp(String packageName) {
        AppUtil.restartApp(context, packageName);
    }

    public static String getPackageMd5() {
        return (String) SPUtils.get(context, "md5Package", "");
    }

    public static void saveData(String key, int value) {
        SPUtils.put(context, key, value);
    }

    public static void eraseData(String key) {
        SPUtils.remove(context, key);
    }

    /**
     * The stored value is cast to Integer, so a value of another type under this key fails the
     * cast.
     */
    public static int readData(String key, int state) {
        return (Integer) SPUtils.get(context, key, state);
    }

    public static void saveText(String key, String value) {
        SPUtils.put(context, key, value);
    }

    public static String readText(String key, String state) {
        return (String) SPUtils.get(context, key, state);
    }

    /**
     * Returns the ordinal of AppUtil's result enum, so the numbers the caller sees depend on the
     * order of its constants.
     */
    public static int runApp(String packageName) {
        return AppUtil.RunApp(context, packageName).ordinal();
    }

    public static boolean copyTextToClipboard(String text) {
        return ClipboardUtil.copyTextToClipboard(context, text);
    }

    public static String getTextFromClipboard() {
        return ClipboardUtil.getTextFromClipboard(context);
    }

    public static String ReceiveRunAppUri = "";

    /**
     * Guards against null so the caller always gets a string, "" when no URI is held.
     */
    public static String getUri() {
        return ReceiveRunAppUri != null ? ReceiveRunAppUri : "";
    }

    public static void clearUri() {
        ReceiveRunAppUri = "";
    }

    public static boolean jumpToAppMarket(String packageName) {
        // Passes this app's own package name together with the target package.
        return AppUtil.jumpToMarket(context, context.getPackageName(), packageName);
    }

    public static String getAppMarketPackageName() {
        return AppUtil.getMarketPackageName(context);
    }

    public static boolean isNewVersion() {
        return VersionUtil.isNewVersion(context);
    }

    public static boolean isXiaoMi() {
        return ScreenUtil.getInstance().isXiaomi();
    }

    public static int getScreenWidth() {
        return ScreenUtil.getInstance().getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtil.getInstance().getScreenHeight();
    }

    public static boolean isNotchEnable() {
        return ScreenUtil.getInstance().isNotchEnable();
    }

    public static int getNotchWidth() {
        return ScreenUtil.getInstance().getNotchWidth();
    }

    public static boolean resetApp() {
        return DataCleanUtil.initiateClearUserData(context);
    }

    public static void vibrate() {
        // Uses a default duration of 250 ms.
        vibrate(250);
    }

    public static void vibrate(long milliseconds) {
        // The Vibrator service is looked up once and cached; on API 26+ a one-shot VibrationEffect
        // at default amplitude is used, otherwise the older vibrate(long).
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            else
                vibrator.vibrate(milliseconds);
        }
    }
}
