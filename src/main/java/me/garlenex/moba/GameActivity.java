/*
 * Hosts the game as a thin shell: it loads an IActivityProxy implementation chosen at run time and
 * forwards lifecycle, input, permission and memory callbacks to it. The proxy class name comes
 * from ActivityProxyUtil, the class is loaded by reflection through its static getInstance method,
 * and it is bound to this activity before anything else is forwarded. Lifecycle calls run the
 * framework's handling first, except onDestroy, where the proxy goes first. Input events give the
 * proxy first refusal and fall back to the framework when it returns false.
 */
package me.garlenex.moba;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import me.garlenex.moba.activity.GameActivityProxy;
import me.garlenex.moba.activity.IActivityProxy;
import me.garlenex.moba.util.ActivityProxyUtil;
import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.utils.TNotifyValue;

public class GameActivity extends FragmentActivity {
    /**
     * Null until UnityPlugin.isUnityReady changes to true while the proxy is a GameActivityProxy;
     * then it holds the player taken from that proxy.
     */
    public UnityPlayer mUnityPlayer;

    /**
     * Stays null if no proxy name is configured or loading fails; every forwarder checks it, so
     * the activity then behaves as a plain FragmentActivity.
     */
    private IActivityProxy proxy;

    /**
     * Any reflection failure (class not found, no getInstance, result not an IActivityProxy) is
     * printed and leaves proxy null instead of crashing the activity.
     */
    private void initActivityProxy(){
        String proxyName = ActivityProxyUtil.getActivityProxyName(getApplicationContext());

        // 初始化代理接口
        if(!TextUtils.isEmpty(proxyName)) {
            try {
                Class proxyClass = Class.forName(proxyName, true, getApplicationContext().getClassLoader());
                // getInstance has to be static, because it is invoked with a null receiver.
                Method method = proxyClass.getDeclaredMethod("getInstance");
                proxy = (IActivityProxy)method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(proxy != null){
            // Binding happens before attachBaseContext and onCreate are forwarded, so the proxy
            // already has the activity when those arrive.
            proxy.onBindActivity(this);
        }
    }

    /**
     * attachBaseContext runs before onCreate, so this is normally where the proxy is first
     * created; the null check keeps a second call from replacing it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        if(proxy == null){
            initActivityProxy();
        }

        if(proxy != null){
            proxy.attachBaseContext(newBase);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在super.onCreate前加载设置一些属性
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        if(proxy != null) {
            // The exact-class test means a subclass of GameActivityProxy would not get the Unity
            // player hookup.
            if(proxy.getClass().equals(GameActivityProxy.class)) {
                UnityPlugin.isUnityReady.addCallback(new TNotifyValue.Callback<Boolean>() {
                    @Override
                    public void onValueChanged(Boolean oldValue, Boolean newValue) {
                        // Only a change to true fetches the player; a change to false leaves
                        // mUnityPlayer as it was.
                        if(!newValue) { return; }
                        try {
                            mUnityPlayer = ((GameActivityProxy) proxy).getUnityPlayer();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            // The callback is registered before the proxy's onCreate runs, so it is already in
            // place if that call changes isUnityReady.
            proxy.onCreate(savedInstanceState);
        } else {
            // With no proxy yet the lookup is tried again; onCreate is not forwarded on this pass
            // even if it now succeeds.
            initActivityProxy();
        }
    }

    @Override
    protected void onDestroy() {
        if(proxy != null){
            proxy.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(proxy != null){
            proxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, here and in the proxy, return this intent instead
        // of the one that first started the activity.
        setIntent(intent);
        if(proxy != null){
            proxy.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(proxy != null){
            proxy.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(proxy != null){
            proxy.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(proxy != null){
            proxy.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(proxy != null){
            proxy.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(proxy != null){
            proxy.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(proxy != null){
            proxy.onStop();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if(proxy != null){
            proxy.onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(proxy != null){
            proxy.onLowMemory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true return from the proxy consumes the event and skips the framework's default
        // handling; key-up, dispatchKeyEvent, touch and generic motion follow the same pattern.
        if(proxy != null){
            if(proxy.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(proxy != null){
            if(proxy.onKeyUp(keyCode, event)){
                return true;
            }
        }
        return  super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(proxy != null){
            if(proxy.dispatchKeyEvent(event)){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(proxy != null){
            proxy.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(proxy != null){
            proxy.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(proxy != null){
            if(proxy.onTouchEvent(event)){
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if(proxy != null){
            if(proxy.onGenericMotionEvent(event)){
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(proxy != null){
            proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
