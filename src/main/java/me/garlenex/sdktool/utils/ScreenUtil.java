package me.garlenex.sdktool.utils;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 屏幕尺寸与刘海屏信息, read from the Activity set by setActivity.
 */
public class ScreenUtil {
    private static ScreenUtil instance;

    /**
     * Must be set before any size or cutout call, since those use it without a null check.
     */
    private Activity activity;

    public static ScreenUtil getInstance() {
        if (instance == null)
            instance = new ScreenUtil();
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Compares only the manufacturer string of the build, ignoring case.
     */
    public boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The real display width in pixels, system bars included.
     */
    public int getScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    public boolean isNotchEnable() {
        return getDisplayCutout() != null;
    }

    /**
     * The largest of the cutout's four safe insets, in pixels; 0 without a cutout.
     */
    public int getNotchWidth() {
        DisplayCutout cutout = getDisplayCutout();
        if (cutout == null)
            return 0;
        // Example: a top inset of 80 with the other insets at 0 gives 80. The value is the depth
        // of the deepest inset.
        return Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }

    private DisplayMetrics getRealMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Unlike getMetrics, the real metrics include the system bar areas. Width and height
        // follow the current rotation.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * API 28 and up only; null below it or while the window has no insets yet.
     */
    private DisplayCutout getDisplayCutout() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return null;
        // getRootWindowInsets is null until the decor view is attached to a window, for example
        // during onCreate.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null ? insets.getDisplayCutout() : null;
    }
}
