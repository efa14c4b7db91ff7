package me.garlenex.moba.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main looper, where views may be touched.
 */
public class ThreadUtil {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * delayMs counts from now, and the runnable still runs on the main thread.
     */
    public static void runOnMainThread(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }
}
