/*
 * Defines the login plug-in. SDK.onCreate calls setActivity and then setListener before results
 * are reported. SDKPlugin forwards the game's calls to the other methods.
 */
package me.garlenex.sdktool.sdk;

import android.app.Activity;

import me.garlenex.sdktool.listener.IUserListener;

import org.json.JSONObject;

/**
 * The login plug-in, built by SDKFactory through its (Context, SDKConfig) constructor.
 */
public interface IUserSDK {
    void setActivity(Activity activity);

    void setListener(IUserListener listener);

    void onPrivacyAgreement();

    void login();

    void loginWithoutRealnameAuth();

    void logout();

    boolean isLogin();

    String getSid();

    String getUid();

    void saveSid(String sid);

    void saveUid(String uid);

    /**
     * SDKPlugin turns the returned object into a JSON string.
     */
    JSONObject getChannelLoginParams();

    void showAgreementWithLicence();

    void showAgreementWithPrivacy();
}
