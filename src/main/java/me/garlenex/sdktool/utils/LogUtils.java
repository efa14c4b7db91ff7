package me.garlenex.sdktool.utils;

import android.util.Log;

import me.garlenex.sdktool.listener.ILogWriteListener;

/**
 * Writes to Logcat and, when one is set, to the listener.
 */
public class LogUtils {
    private static final String TAG = "SDKTool";

    /**
     * This is public and static, so any code may set or clear it. The listener gets the message
     * without the tag.
     */
    public static ILogWriteListener listener;

    public static void i(String message) {
        Log.i(TAG, message);
        if (listener != null)
            listener.onLogInfo(message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
        if (listener != null)
            listener.onLogDebug(message);
    }
}
