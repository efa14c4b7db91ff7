package me.garlenex.sdktool.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * 进程、启动其他应用与应用市场相关
 */
public class AppUtil {
    /**
     * Unity reads the ordinal, so the order must stay as it is.
     */
    public enum RunAppResult {
        /**
         * Success is 0, NotInstalled 1, Failed 2.
         */
        Success,
        NotInstalled,
        Failed
    }

    /**
     * The name of the running process with our pid, or null when it is not listed.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Can be null; null is then returned.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid)
                    return info.processName;
            }
        }
        return null;
    }

    /**
     * Starts the package's launch intent in a new task, then ends this process. Without a launch
     * intent nothing is started and the process lives on.
     */
    public static void restartApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            return;
        // CLEAR_TASK with NEW_TASK drops the package's existing task, so the launch starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // This process ends even when packageName names another app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Failed when the package is installed but has no launch intent or cannot be started.
     */
    public static RunAppResult RunApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only checks that the package exists; the returned info is unused.
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return RunAppResult.NotInstalled;
        }

        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null)
            return RunAppResult.Failed;
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return RunAppResult.Failed;
        }
        return RunAppResult.Success;
    }

    /**
     * Opens this app's market page, in the named market when one is given. False when no activity
     * can open the link.
     */
    public static boolean jumpToMarket(Context context, String selfPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + selfPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(marketPackage))
            intent.setPackage(marketPackage);

        // Checked first, so a missing store gives false without an exception.
        if (context.getPackageManager().resolveActivity(intent, 0) == null)
            return false;
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 安装本应用的应用市场包名, "" when unknown.
     */
    public static String getMarketPackageName(Context context) {
        // Null when no installer is recorded for this app.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }
}
