package me.garlenex.sdktool.sdk;

import android.app.Activity;

import me.garlenex.sdktool.listener.IAdListener;

/**
 * An ad plug-in, built by SDKFactory through its (Context, SDKConfig) constructor.
 */
public interface IAdSDK {
    void setActivity(Activity activity);

    void setListener(IAdListener listener);

    /**
     * data and param arrive from SDKPlugin unread.
     */
    void load(String data, int param);

    void show();

    void hide();

    void loadAndShow(String data, int param);
}
