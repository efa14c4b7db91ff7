/*
 * Connects the game to the login and ad plug-ins that SDKFactory builds. init copies the plug-ins
 * from the factory, and onCreate hands them the activity and wraps each result in a listener that
 * forwards to the current ISDKListener. The forwarding listener is read when a result arrives, so
 * setSDKListener may be called before or after onCreate. Callers run SDKFactory.init, then init,
 * then onCreate. Activity callbacks fan out to the registered ActivityListeners in registration
 * order.
 */
package me.garlenex.sdktool;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.listener.IAdListener;
import me.garlenex.sdktool.listener.ISDKListener;
import me.garlenex.sdktool.listener.IUserListener;
import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.sdk.IUserSDK;

/**
 * Holds the plug-ins that SDKFactory built, hands them the game activity and reports their results
 * to the ISDKListener. Activity callbacks go to every registered ActivityListener.
 */
public class SDK {
    /**
     * Created lazily by getInstance on first use; later calls return the same object.
     */
    private static SDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Listeners may add or remove listeners while a callback is handed on.
    private final List<ActivityListener> activityListeners = new CopyOnWriteArrayList<>();

    /**
     * Null when the factory built no user plug-in, so every use checks for null first.
     */
    private IUserSDK userSDK;
    /**
     * After init this is the same map object that SDKFactory holds, keyed by ad type and iterated
     * in ascending key order because it is a TreeMap.
     */
    private Map<Integer, IAdSDK> adSDKs = new TreeMap<>();
    /**
     * May be null; every forward checks it, and results that arrive while it is null are dropped.
     */
    private ISDKListener sdkListener;
    /**
     * Set by the first onGameInitFinished and cleared by init, so the success report fires at most
     * once per init.
     */
    private boolean bInitSucceed;

    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }

    /**
     * Takes the plug-ins from the factory, which must be initialised first. The listeners of
     * earlier plug-ins are dropped with them.
     */
    public void init(Application application) {
        // SDKFactory.init must run first; otherwise this reads a null user plug-in and an empty ad
        // map.
        userSDK = SDKFactory.getInstance().getUserSDK();
        adSDKs = SDKFactory.getInstance().getAdSDKs();
        // Listeners registered before a re-init are dropped here and must register again.
        activityListeners.clear();
        bInitSucceed = false;
    }

    /**
     * Call after init, because the plug-ins this loops over are the ones init copied. The activity
     * and the forwarding listeners are set on the user plug-in and on every ad plug-in.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (userSDK != null) {
            userSDK.setActivity(activity);
            userSDK.setListener(new IUserListener() {
                @Override
                public void onLoginResult(int code, int sdkCode, String sdkMsg) {
                    if (sdkListener != null) {
                        sdkListener.onLoginResult(code, sdkCode, sdkMsg);
                    }
                }

                @Override
                public void onLogoutResult(int code, int sdkCode, String sdkMsg) {
                    if (sdkListener != null) {
                        sdkListener.onLogoutResult(code, sdkCode, sdkMsg);
                    }
                }
            });
        }
        for (Map.Entry<Integer, IAdSDK> entry : adSDKs.entrySet()) {
            // The map key is captured so that each result carries its ad type; for example, the
            // plug-in under key 4 reports as onAdResult(4, code, sdkCode, sdkMsg).
            final int type = entry.getKey();
            entry.getValue().setActivity(activity);
            entry.getValue().setListener(new IAdListener() {
                @Override
                public void onAdResult(int code, String sdkCode, String sdkMsg) {
                    if (sdkListener != null) {
                        sdkListener.onAdResult(type, code, sdkCode, sdkMsg);
                    }
                }
            });
        }
    }

    public void setSDKListener(ISDKListener listener) {
        sdkListener = listener;
    }

    public IUserSDK getUserSDK() {
        return userSDK;
    }

    /**
     * Null when no plug-in was built for that ad type.
     */
    public IAdSDK getAdSDK(int type) {
        // The int key is boxed for the map lookup, so getAdSDK(5) finds the entry stored under
        // Integer 5.
        return adSDKs.get(type);
    }

    public void addActivityListener(ActivityListener listener) {
        activityListeners.add(listener);
    }

    public void removeActivityListener(ActivityListener listener) {
        activityListeners.remove(listener);
    }

    public void onPrivacyAgreement() {
        if (userSDK != null) {
            userSDK.onPrivacyAgreement();
        }
    }

    /**
     * The game's start is reported once, however often it is called.
     */
    public void onGameInitFinished() {
        // Any later call returns here until init clears the flag again.
        if (bInitSucceed) return;
        bInitSucceed = true;
        if (sdkListener != null) {
            sdkListener.onSDKInitSucceed();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // Posts to the main looper, so the runnable runs later on the main thread even when this
        // is called from the main thread.
        mainHandler.post(runnable);
    }

    public void onPause() {
        // Iteration runs over a snapshot of the list, so a listener added or removed during this
        // pass is not affected until the next callback.
        for (ActivityListener listener : activityListeners) {
            listener.onPause();
        }
    }

    public void onResume() {
        for (ActivityListener listener : activityListeners) {
            listener.onResume();
        }
    }

    public void onStart() {
        for (ActivityListener listener : activityListeners) {
            listener.onStart();
        }
    }

    public void onStop() {
        for (ActivityListener listener : activityListeners) {
            listener.onStop();
        }
    }

    public void onRestart() {
        for (ActivityListener listener : activityListeners) {
            listener.onRestart();
        }
    }

    public void onDestroy() {
        for (ActivityListener listener : activityListeners) {
            listener.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityListener listener : activityListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityListener listener : activityListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityListener listener : activityListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (ActivityListener listener : activityListeners) {
            listener.onSaveInstanceState(outState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityListener listener : activityListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    public void onBackPressed() {
        for (ActivityListener listener : activityListeners) {
            listener.onBackPressed();
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        for (ActivityListener listener : activityListeners) {
            listener.onPermissionsGranted(requestCode, perms);
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        for (ActivityListener listener : activityListeners) {
            listener.onPermissionsDenied(requestCode, perms);
        }
    }

    public void onRationaleAccepted(int requestCode) {
        for (ActivityListener listener : activityListeners) {
            listener.onRationaleAccepted(requestCode);
        }
    }

    public void onRationaleDenied(int requestCode) {
        for (ActivityListener listener : activityListeners) {
            listener.onRationaleDenied(requestCode);
        }
    }

    /**
     * The key and motion events stop at the first listener that consumed them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For example, with listeners A and B where A returns true, B is never asked and the
        // result is true.
        for (ActivityListener listener : activityListeners) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Also false when no listener is registered.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (ActivityListener listener : activityListeners) {
            if (listener.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        for (ActivityListener listener : activityListeners) {
            if (listener.onGenericMotionEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
