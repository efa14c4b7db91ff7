/*
 * Supplies a do-nothing base for the IActivityProxy callbacks. The only state is the activity
 * handed over in onBindActivity, which subclasses read through the protected context field. Every
 * boolean callback here reports the event as not consumed. A subclass can therefore override a
 * single callback and inherit the rest unchanged.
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
 * Keeps the bound activity in context. Every other callback does nothing and consumes no event,
 * so a child proxy overrides only what it handles.
 */
public class BaseActivityProxy implements IActivityProxy {
    /**
     * Stays null until onBindActivity runs, so a subclass that reads it in an earlier callback
     * such as attachBaseContext gets null.
     */
    protected Activity context;

    @Override
    public void onBindActivity(Activity context) {
        // Each bind replaces the stored activity, so the field always holds the most recent
        // activity passed in.
        this.context = context;
    }

    @Override
    public void attachBaseContext(Context newBase) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False reports the key as not consumed; the other boolean callbacks below answer the same
        // way.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onLowMemory() {
    }
}
