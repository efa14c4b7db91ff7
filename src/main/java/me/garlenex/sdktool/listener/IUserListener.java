package me.garlenex.sdktool.listener;

/**
 * The user plug-in's login and logout results.
 */
public interface IUserListener {
    /**
     * SDK forwards code, sdkCode and sdkMsg to ISDKListener unchanged.
     */
    void onLoginResult(int code, int sdkCode, String sdkMsg);

    void onLogoutResult(int code, int sdkCode, String sdkMsg);
}
