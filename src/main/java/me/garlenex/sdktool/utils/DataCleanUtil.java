package me.garlenex.sdktool.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 清除应用数据
 */
public class DataCleanUtil {
    /**
     * Asks the system to erase all of this app's data; the system then ends the app.
     */
    public static boolean initiateClearUserData(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns false when the request is refused. On success, the caller should not count on
        // running much longer.
        return am.clearApplicationUserData();
    }
}
