package me.garlenex.sdktool.listener;

/**
 * All SDK results, as the game receives them.
 */
public interface ISDKListener {
    void onSDKInitSucceed();

    void onLoginResult(int code, int sdkCode, String sdkMsg);

    void onLogoutResult(int code, int sdkCode, String sdkMsg);

    void onShareResult(int code, int sdkCode, String sdkMsg);

    /**
     * type is the key of the plug-in's "ad" entry in sdk_config.json, e.g. 2 for interstitial.
     */
    void onAdResult(int type, int code, String sdkCode, String sdkMsg);
}
