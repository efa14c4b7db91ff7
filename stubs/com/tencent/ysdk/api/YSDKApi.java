// Stand-in for the YSDK sign-in service's entry point: only the members this project calls.
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * A guest login always succeeds at once with a new identity. The registered listeners can be read
 * back, so a test can hand them the service's other answers.
 */
public class YSDKApi {
    private static String sMainActivity;
    private static boolean sAntiAddictLogEnable;
    private static UserListener sUserListener;
    private static AntiAddictListener sAntiAddictListener;
    private static AntiRegisterWindowCloseListener sWindowCloseListener;
    private static UserLoginRet sLoginRecord;

    public static void init() {
    }

    public static void setMainActivity(String activityName) {
        sMainActivity = activityName;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        sAntiAddictLogEnable = enable;
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        sAntiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        sWindowCloseListener = listener;
    }

    public static UserListener getUserListener() {
        return sUserListener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return sAntiAddictListener;
    }

    public static AntiRegisterWindowCloseListener getAntiRegisterWindowCloseListener() {
        return sWindowCloseListener;
    }

    /**
     * Keeps a new login record (flag 0) and hands it to the user listener on the main thread.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet(0, "", platform.val(),
                UUID.randomUUID().toString(), UUID.randomUUID().toString(), UserLoginRet.LOGIN_TYPE_FRESH);
        sLoginRecord = ret;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sUserListener != null) {
                    sUserListener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        sLoginRecord = null;
    }

    /**
     * The current login record, or null when logged out.
     */
    public static UserLoginRet getLoginRecord() {
        return sLoginRecord;
    }

    public static void setAntiAddictGameStart() {
    }

    public static void reportAntiAddictExecute(AntiAddictRet antiAddictRet, long time) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
