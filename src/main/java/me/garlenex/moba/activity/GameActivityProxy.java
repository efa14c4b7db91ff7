/*
 * Composite proxy that fans each activity callback out to three child proxies in a fixed order:
 * SDK, then Unity, then the cover splash. It is created once through getInstance and reused, so
 * the same children and bound activity persist across later lookups. Before the children's
 * onCreate it sets the window format, inflates activity_main, registers the activity with
 * UnityPlugin and sets the ViewUtil root view. Void callbacks reach every child; boolean input
 * callbacks stop at the first child that returns true and return false when none does.
 */
package me.garlenex.moba.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.lormevan.yhoyzsd.R;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.utils.ViewUtil;

public class GameActivityProxy implements IActivityProxy {

    /**
     * Process-wide singleton slot; once filled, getInstance keeps returning the same object.
     */
    private static IActivityProxy activityProxy;
    /**
     * The order of this list is the order in which every callback is delivered.
     */
    private List<IActivityProxy> proxies = new ArrayList<>();

    /**
     * Set by onBindActivity; onCreate dereferences it, so binding has to come first.
     */
    private Activity context;

    /**
     * Scans for the child whose class is exactly UnityActivityProxy and returns its player field;
     * returns null if no such child is in the list.
     */
    public UnityPlayer getUnityPlayer() {
        for (IActivityProxy p : proxies) {
            if (p.getClass().equals(UnityActivityProxy.class)) {
                return ((UnityActivityProxy) p).mUnityPlayer;
            }
        }

        return null;
    }

    public static IActivityProxy getInstance() {
        if (activityProxy == null) {
            activityProxy = new GameActivityProxy();
        }

        return activityProxy;
    }


    /**
     * Each construction builds its own three children; going through getInstance keeps that to one
     * set.
     */
    public GameActivityProxy() {
        proxies.add(new SDKActivityProxy());
        proxies.add(new UnityActivityProxy());
        // Added last, so its onCreate, which adds the splash view to the root, runs after the SDK
        // and Unity children have run theirs.
        proxies.add(new CGActivityProxy());  // 封面
    }

    @Override
    public void onBindActivity(Activity context) {
        this.context = context;
        for (IActivityProxy proxy : proxies) {
            proxy.onBindActivity(context);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        for (IActivityProxy proxy : proxies) {
            proxy.attachBaseContext(newBase);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All of this runs before any child's onCreate, so the window format, layout and ViewUtil
        // root are ready when the cover child adds its splash through ViewUtil.
        context.getWindow().setFormat(PixelFormat.RGBX_8888);

        context.setContentView(R.layout.activity_main);

        // 初始化rootview
        UnityPlugin.instance().setContext(context);
        // The root is the view with id root from the adsdk resources, looked up inside
        // activity_main just after it is set as content.
        ViewUtil.setRootView(context, (ViewGroup) context.findViewById(me.garlenex.adsdk.R.id.root));

        for (IActivityProxy proxy : proxies) {
            proxy.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown runs in the same order as creation, not reversed: the SDK child is destroyed
        // before the Unity child.
        for (IActivityProxy proxy : proxies) {
            proxy.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityProxy proxy : proxies) {
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        for (IActivityProxy proxy : proxies) {
            proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        for (IActivityProxy proxy : proxies) {
            proxy.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (IActivityProxy proxy : proxies) {
            proxy.onPermissionsDenied(requestCode, perms);
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        for (IActivityProxy proxy : proxies) {
            proxy.onRationaleAccepted(requestCode);
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        for (IActivityProxy proxy : proxies) {
            proxy.onRationaleDenied(requestCode);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (IActivityProxy proxy : proxies) {
            proxy.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        for (IActivityProxy proxy : proxies) {
            proxy.onPause();
        }
    }

    @Override
    public void onRestart() {
        for (IActivityProxy proxy : proxies) {
            proxy.onRestart();
        }
    }

    @Override
    public void onResume() {
        for (IActivityProxy proxy : proxies) {
            proxy.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (IActivityProxy proxy : proxies) {
            proxy.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        for (IActivityProxy proxy : proxies) {
            proxy.onStart();
        }
    }

    @Override
    public void onBackPressed() {
        for (IActivityProxy proxy : proxies) {
            proxy.onBackPressed();
        }
    }

    @Override
    public void onStop() {
        for (IActivityProxy proxy : proxies) {
            proxy.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityProxy proxy : proxies) {
            proxy.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityProxy proxy : proxies) {
            proxy.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * The first child to consume wins: if the SDK child returns true, the Unity and cover children
     * never see the key and true goes back to the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (IActivityProxy proxy : proxies) {
            if(proxy.onKeyDown(keyCode, event)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (IActivityProxy proxy : proxies) {
            if(proxy.onKeyUp(keyCode, event)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (IActivityProxy proxy : proxies) {
            if(proxy.onTouchEvent(event)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        for (IActivityProxy proxy : proxies) {
            if(proxy.onGenericMotionEvent(event)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        for (IActivityProxy proxy : proxies) {
            if(proxy.dispatchKeyEvent(event)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        for (IActivityProxy proxy : proxies) {
            proxy.onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        for (IActivityProxy proxy : proxies) {
            proxy.onLowMemory();
        }
    }
}
