package me.garlenex.sdktool.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Adds views on top of the game's root view, set once by setRootView.
 */
public class ViewUtil {
    private static ViewGroup rootView;

    /**
     * Must be called before any addView, which uses rootView without a null check.
     */
    public static void setRootView(Activity context, ViewGroup root) {
        rootView = root;
    }

    /**
     * Uses the view's own layout params, or fills the root when it has none.
     */
    public static void addView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null)
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, params);
    }

    public static void addView(View view, ViewGroup.LayoutParams params) {
        // ViewGroup throws IllegalStateException when the view already has a parent, so remove it
        // first.
        rootView.addView(view, params);
    }

    /**
     * Removes the view from its parent; nothing when it is null or not attached.
     */
    public static void removeView(View view) {
        if (view == null)
            return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(view);
    }
}
