package me.garlenex.moba.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the class name of the host activity's proxy from the application's meta-data.
 */
public class ActivityProxyUtil {
    /**
     * The meta-data key in the manifest's application element whose value names the proxy class.
     */
    public static final String META_ACTIVITY_PROXY = "ActivityProxy";

    /**
     * Returns null when the meta-data is missing or the lookup fails.
     */
    public static String getActivityProxyName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Also null when the key is absent or its value is not a string.
                return info.metaData.getString(META_ACTIVITY_PROXY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package was not found: the error is logged and null is returned below.
            e.printStackTrace();
        }
        return null;
    }
}
