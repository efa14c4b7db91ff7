/*
 * Declares the callbacks a proxy receives from its host activity: lifecycle, results, permission
 * outcomes, input and memory events. BaseActivityProxy implements all of them as no-ops. Only the
 * five input methods return a value.
 */
package me.garlenex.moba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

/**
 * Receives every callback of the host activity. The key, touch and motion methods return true
 * when they consumed the event.
 */
public interface IActivityProxy {
    /**
     * BaseActivityProxy stores this activity in its context field, where the other callbacks can
     * reach it.
     */
    void onBindActivity(Activity context);

    void attachBaseContext(Context newBase);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Unlike onRequestPermissionsResult, which carries parallel arrays, these permission callbacks
     * carry only the affected permission names and the request code.
     */
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);

    void onRationaleAccepted(int requestCode);

    void onRationaleDenied(int requestCode);

    void onNewIntent(Intent intent);

    void onPause();

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onBackPressed();

    void onStop();

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    void onTrimMemory(int level);

    void onLowMemory();
}
