/*
 * Holds the game's Activity in a lazily created shared instance; each setActivity call replaces
 * the previous one.
 */
package me.garlenex.sdktool.utils;

import android.app.Activity;

/**
 * Keeps the game's Activity for window work.
 */
public class WindowUtil {
    private static WindowUtil instance;

    private Activity activity;

    public static WindowUtil getInstance() {
        if (instance == null)
            instance = new WindowUtil();
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
