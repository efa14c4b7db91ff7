/*
 * Gives Unity scripts and activity proxies one entry point to the plug-ins that SDK holds. Each
 * user call fetches the plug-in through userSDK(), and each ad call fetches it by type through
 * adSDK(). Both helpers log when the plug-in is absent, and the caller then skips the call or
 * returns a default: false, "" or "{}". exitGame finishes the game activity and kills the process.
 */
package me.garlenex.sdktool;

import android.app.Activity;

import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.sdk.IUserSDK;
import me.garlenex.sdktool.utils.LogUtils;

/**
 * The SDK calls that Unity scripts and the activity proxies make. They reach the plug-ins that SDK
 * holds; without a plug-in a call is logged and answers its default.
 */
public class SDKPlugin {
    /**
     * Created lazily by getInstance; every caller shares this instance.
     */
    private static SDKPlugin instance;

    public static SDKPlugin getInstance() {
        if (instance == null) {
            instance = new SDKPlugin();
        }
        return instance;
    }

    /**
     * Finishes the game activity and ends the process.
     */
    public void exitGame() {
        Activity activity = UnityPlugin.instance().getContext();
        if (activity != null) {
            activity.finish();
        }
        // The process is killed even when no activity was available to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Looks up the plug-in on every call, so it follows whatever SDK.init last installed.
     */
    private IUserSDK userSDK() {
        IUserSDK userSDK = SDK.getInstance().getUserSDK();
        if (userSDK == null) {
            LogUtils.i("SDKPlugin: no user sdk");
        }
        return userSDK;
    }

    public void showAgreementWithLicence() {
        IUserSDK userSDK = userSDK();
        if (userSDK != null) userSDK.showAgreementWithLicence();
    }

    public void showAgreementWithPrivacy() {
        IUserSDK userSDK = userSDK();
        if (userSDK != null) userSDK.showAgreementWithPrivacy();
    }

    public void login() {
        IUserSDK userSDK = userSDK();
        if (userSDK != null) userSDK.login();
    }

    public void loginWithoutRealnameAuth() {
        IUserSDK userSDK = userSDK();
        if (userSDK != null) userSDK.loginWithoutRealnameAuth();
    }

    public void logout() {
        IUserSDK userSDK = userSDK();
        if (userSDK != null) userSDK.logout();
    }

    public boolean isLogin() {
        IUserSDK userSDK = userSDK();
        // False without a plug-in, with the missing plug-in logged.
        return userSDK != null && userSDK.isLogin();
    }

    public String getSid() {
        IUserSDK userSDK = userSDK();
        // An empty string without a plug-in; getUid below answers the same way.
        return userSDK != null ? userSDK.getSid() : "";
    }

    public String getUid() {
        IUserSDK userSDK = userSDK();
        return userSDK != null ? userSDK.getUid() : "";
    }

    /**
     * The channel's login params as a JSON string.
     */
    public String getChannelLoginParams() {
        IUserSDK userSDK = userSDK();
        // The plug-in's JSONObject is turned into text here, while "{}" stands for an empty object
        // when there is no plug-in.
        return userSDK != null ? userSDK.getChannelLoginParams().toString() : "{}";
    }

    /**
     * Null, after a log line, for an ad type without a plug-in.
     */
    private IAdSDK adSDK(int type) {
        // For example, loadAd(9, data, 0) with no plug-in under type 9 logs "unknown ad type 9"
        // and loads nothing.
        IAdSDK adSDK = SDK.getInstance().getAdSDK(type);
        if (adSDK == null) {
            LogUtils.i("SDKPlugin: unknown ad type " + type);
        }
        return adSDK;
    }

    public void loadAd(int type, String data, int param) {
        IAdSDK adSDK = adSDK(type);
        if (adSDK != null) adSDK.load(data, param);
    }

    public void showAd(int type) {
        IAdSDK adSDK = adSDK(type);
        if (adSDK != null) adSDK.show();
    }

    public void hideAd(int type) {
        IAdSDK adSDK = adSDK(type);
        if (adSDK != null) adSDK.hide();
    }

    public void loadAndShowAd(int type, String data, int param) {
        IAdSDK adSDK = adSDK(type);
        if (adSDK != null) adSDK.loadAndShow(data, param);
    }
}
