/*
 * Hosts the Unity player inside the activity and drives it from the activity's lifecycle and input
 * callbacks. The player is not built in onCreate. A callback on UnityPlugin.isRuleReady creates
 * it, adds it to the view tree, sets isUnityReady, handles any launch URI and resumes it once that
 * flag turns true. Until then mUnityPlayer is null, and each lifecycle and input method except
 * onNewIntent returns early or reports false. onDestroy removes the callback and then, if a player
 * exists, destroys it and the UnityPlugin instance.
 */
package me.garlenex.moba.activity;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import com.unity3d.player.UnityPlayer;

import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.utils.TNotifyValue;
import me.garlenex.sdktool.utils.ViewUtil;

public class UnityActivityProxy extends BaseActivityProxy {
    /**
     * Stays null until isRuleReady turns true; every method that uses it, apart from the callback
     * that assigns it, checks for null first.
     */
    public UnityPlayer mUnityPlayer;

    private OrientationEventListener mOrientationEventListener;

    /**
     * Kept so that onDestroy removes the same callback instance that onCreate registered.
     */
    private TNotifyValue.Callback<Boolean> mRuleReadyCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // View creation, intent handling and the first resume wait for isRuleReady to become true;
        // a repeated true would build another player. onDestroy takes the callback off again.
        mRuleReadyCallback = new TNotifyValue.Callback<Boolean>() {
            @Override
            public void onValueChanged(Boolean oldValue, Boolean newValue) {
                if (!newValue) return;
                initViews();

                // Runs after initViews, so a launch URI is handed to UnityPlugin only once the
                // player exists and isUnityReady is true.
                processIntentData();

                mUnityPlayer.resume();
            }
        };
        UnityPlugin.isRuleReady.addCallback(mRuleReadyCallback);
    }

    @Override
    public void onDestroy() {
        UnityPlugin.isRuleReady.delCallback(mRuleReadyCallback);
        // Teardown errors are printed and swallowed, so they do not propagate out of onDestroy.
        try {
            if (mUnityPlayer == null) return;

            // Unload the game play
            mUnityPlayer.destroy();
            UnityPlugin.instance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pause Unity
    @Override
    public void onPause() {
        if (mUnityPlayer == null) return;
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override
    public void onResume() {
        if (mUnityPlayer == null) return;
        mUnityPlayer.resume();
    }

    // Low Memory Unity
    @Override
    public void onLowMemory() {
        if (mUnityPlayer == null) return;
        mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override
    public void onTrimMemory(int level) {
        if (mUnityPlayer == null) return;
        // Only the critical running level maps to lowMemory; other trim levels, such as UI_HIDDEN
        // or BACKGROUND, are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // Notify Unity of the configuration change.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mUnityPlayer == null) return;
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mUnityPlayer == null) return;
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mUnityPlayer == null) return false;
        // Only ACTION_MULTIPLE events are injected here; every other key event goes to the base
        // class's dispatchKeyEvent.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mUnityPlayer == null) return false;
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mUnityPlayer == null) return false;
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mUnityPlayer == null) return false;
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mUnityPlayer == null) return false;
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onStart() {
        // onStart and onStop mirror onResume and onPause, so the player is resumed and paused on
        // both pairs of callbacks.
        if (mUnityPlayer == null) return;
        mUnityPlayer.resume();
    }

    @Override
    public void onStop() {
        if (mUnityPlayer == null) return;
        mUnityPlayer.pause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // This can run before the player exists, because processIntentData only reads the
        // activity's intent and hands the URI to UnityPlugin.
        processIntentData();
    }

    protected void initViews() {
        // The player is built on the activity context and added to the view hierarchy through
        // ViewUtil, and focus is requested so that key events reach it.
        mUnityPlayer = new UnityPlayer(context);

        ViewUtil.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // isUnityReady is set only after the player is attached, so listeners of that flag find
        // the view already in place.
        UnityPlugin.isUnityReady.setValue(true);
    }

    protected void processIntentData() {
        Intent intent = context.getIntent();
        if (intent == null) return;

        Uri data = intent.getData();
        if (data != null) {
            String uri = data.getSchemeSpecificPart().substring(2);
            // The URI is kept in the static ReceiveRunAppUri and is also processed right away.
            UnityPlugin.ReceiveRunAppUri = uri;
            UnityPlugin.instance().processUri(uri);
        } else {
            // Without a data URI, a string extra named "Url" is used as it is; if neither is
            // present, nothing is stored or processed.
            String uri = intent.getStringExtra("Url");
            if (uri != null) {
                UnityPlugin.ReceiveRunAppUri = uri;
                UnityPlugin.instance().processUri(uri);
            }
        }
    }
}
