/*
 * Multidex-enabled Application that initialises SDKFactory and then SDK with itself when the
 * process starts.
 */
package me.garlenex.sdktool.application;

import android.support.multidex.MultiDexApplication;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKFactory;

public class ZQApplication extends MultiDexApplication {
    private boolean bInited = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Guard so the two init calls run at most once per instance.
        if (bInited) return;
        SDKFactory.getInstance().init(this);
        SDK.getInstance().init(this);
        bInited = true;
    }
}
