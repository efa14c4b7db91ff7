/*
 * Bridges the hosting activity to the SDK singleton and to the Unity side. onCreate installs a log
 * listener and an SDK listener, hands the activity to ScreenUtil and WindowUtil, and starts the
 * SDK. Both listeners turn events into UnitySendMessage calls on the Unity object "SDK". onCreate
 * then subscribes to two UnityPlugin flags, so the SDK learns when the game has started and when
 * the rules become ready. The lifecycle, permission, result and input callbacks are forwarded
 * unchanged to SDK.getInstance(), with onKeyDown also adjusting volume, while the focus, touch and
 * dispatch hooks do not reach the SDK.
 */
package me.garlenex.moba.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.listener.ILogWriteListener;
import me.garlenex.sdktool.listener.ISDKListener;
import me.garlenex.sdktool.utils.AudioUtil;
import me.garlenex.sdktool.utils.JSONUtils;
import me.garlenex.sdktool.utils.LogUtils;
import me.garlenex.sdktool.utils.ScreenUtil;
import me.garlenex.sdktool.utils.TNotifyValue;
import me.garlenex.sdktool.utils.WindowUtil;

import org.json.JSONObject;

public class SDKActivityProxy extends BaseActivityProxy {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // set listeners
        setLogListener();
        setSDKListener();

        ScreenUtil.getInstance().setActivity(context);
        WindowUtil.getInstance().setActivity(context);

        SDK.getInstance().onCreate(context, savedInstanceState);

        // for get game ready notify
        UnityPlugin.isGameStart.addCallback(new TNotifyValue.Callback<Boolean>() {
            @Override
            public void onValueChanged(Boolean oldValue, Boolean newValue) {
                SDK.getInstance().onGameInitFinished();
            }
        });

        // listen on ready notify
        UnityPlugin.isRuleReady.addCallback(new TNotifyValue.Callback<Boolean>() {
            @Override
            public void onValueChanged(Boolean oldValue, Boolean newValue) {
                // Only a change to true reaches onPrivacyAgreement; a change to false is ignored.
                if (!newValue) return;
                SDK.getInstance().onPrivacyAgreement();
            }
        });
    }

    @Override
    public void onDestroy() {
        SDK.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // The permission, rationale and activity-result hooks pass their arguments on untouched,
        // so request codes are matched inside the SDK, not here.
        SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        SDK.getInstance().onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        SDK.getInstance().onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        SDK.getInstance().onRationaleAccepted(requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        SDK.getInstance().onRationaleDenied(requestCode);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        SDK.getInstance().onActivityResult(request, result, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        SDK.getInstance().onBackPressed();
    }

    @Override
    public void onPause() {
        SDK.getInstance().onPause();
    }

    @Override
    public void onRestart() {
        SDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        SDK.getInstance().onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        SDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        SDK.getInstance().onStart();
    }

    @Override
    public void onStop() {
        SDK.getInstance().onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // Volume keys first change the device volume through AudioUtil and are then still passed
        // to the SDK, so the SDK's return value alone decides whether the key counts as consumed;
        // other keys go straight to the SDK.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioUtil.getInstance().upVolume(context);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioUtil.getInstance().downVolume(context);
                break;
        }

        return SDK.getInstance().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        return SDK.getInstance().onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return SDK.getInstance().onGenericMotionEvent(event);
    }

    /**
     * Replaces the static LogUtils.listener, so each log the listener receives is mirrored to the
     * Unity object "SDK" under a method named after its level, with the message as the only
     * argument.
     */
    protected void setLogListener() {
        LogUtils.listener = new ILogWriteListener() {
            @Override
            public void onLogWarning(String message) {
                UnityPlayer.UnitySendMessage("SDK", "onLogWarning", message);
            }

            @Override
            public void onLogInfo(String message) {
                UnityPlayer.UnitySendMessage("SDK", "onLogInfo", message);
            }

            @Override
            public void onLogError(String message) {
                UnityPlayer.UnitySendMessage("SDK", "onLogError", message);
            }

            @Override
            public void onLogDebug(String message) {
                UnityPlayer.UnitySendMessage("SDK", "onLogDebug", message);
            }
        };
    }

    protected void setSDKListener() {
        // Each callback packs its result into a JSON string and sends it to the Unity object
        // "SDK", where a method with the callback's name receives it.
        SDK.getInstance().setSDKListener(new ISDKListener() {
            @Override
            public void onSDKInitSucceed() {
                // Init success carries no data, so an empty string is sent as the message
                // argument.
                UnityPlayer.UnitySendMessage("SDK", "onSDKInitSucceed", "");
            }

            @Override
            public void onLoginResult(int code, int sdkCode, String sdkMsg) {
                // For example, code 0, sdkCode 200 and sdkMsg "ok" are sent as
                // {"code":0,"sdkCode":200,"sdkMsg":"ok"}.
                JSONObject dataJson = new JSONObject();
                JSONUtils.setValue(dataJson, "code", code);
                JSONUtils.setValue(dataJson, "sdkCode", sdkCode);
                JSONUtils.setValue(dataJson, "sdkMsg", sdkMsg);
                UnityPlayer.UnitySendMessage("SDK", "onLoginResult", dataJson.toString());
            }

            @Override
            public void onLogoutResult(int code, int sdkCode, String sdkMsg) {
                JSONObject dataJson = new JSONObject();
                JSONUtils.setValue(dataJson, "code", code);
                JSONUtils.setValue(dataJson, "sdkCode", sdkCode);
                JSONUtils.setValue(dataJson, "sdkMsg", sdkMsg);
                UnityPlayer.UnitySendMessage("SDK", "onLogoutResult", dataJson.toString());
            }

            @Override
            public void onShareResult(int code, int sdkCode, String sdkMsg) {
                // Unlike login and logout, share results are also written to the log before being
                // sent to Unity.
                LogUtils.i("SDKListener.onShareResult()" +
                        " code:" + code +
                        " sdkCode:" + sdkCode +
                        " sdkMsg:" + sdkMsg
                );
                JSONObject dataJson = new JSONObject();
                JSONUtils.setValue(dataJson, "code", code);
                JSONUtils.setValue(dataJson, "sdkCode", sdkCode);
                JSONUtils.setValue(dataJson, "sdkMsg", sdkMsg);
                UnityPlayer.UnitySendMessage("SDK", "onShareResult", dataJson.toString());
            }

            @Override
            public void onAdResult(int type, int code, String sdkCode, String sdkMsg) {
                // Ad results add an int type field, and here sdkCode is a String rather than an
                // int, so Unity receives it as a JSON string.
                JSONObject dataJson = new JSONObject();
                JSONUtils.setValue(dataJson, "type", type);
                JSONUtils.setValue(dataJson, "code", code);
                JSONUtils.setValue(dataJson, "sdkCode", sdkCode);
                JSONUtils.setValue(dataJson, "sdkMsg", sdkMsg);
                UnityPlayer.UnitySendMessage("SDK", "onAdResult", dataJson.toString());
            }
        });
    }

    /**
     * These three hooks do not reach the SDK: focus changes are dropped, and touch and dispatched
     * key events report false.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
