/*
 * Base class for objects that register with SDK.addActivityListener to receive the game activity's
 * callbacks. SDK calls each void method on every registered listener. For the three boolean
 * methods, SDK stops at the first listener that returns true.
 */
package me.garlenex.sdktool.listener;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

/**
 * Activity callbacks that SDK hands on. Every method does nothing, so a listener overrides only
 * what it needs; the key and motion methods return false (not consumed).
 */
public class ActivityListener {
    public void onPause() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed() {
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    public void onRationaleAccepted(int requestCode) {
    }

    public void onRationaleDenied(int requestCode) {
    }

    /**
     * Returning true here keeps later listeners from seeing the key and makes SDK.onKeyDown return
     * true; onKeyUp and onGenericMotionEvent work the same way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }
}
