// Stand-in for the EasyAds SDK's splash ad: only the members this project calls.
package com.easyads.core.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.easyads.core.BaseEasyAd;

/**
 * Draws nothing: the container is left as it is.
 */
public class EasyAdSplash extends BaseEasyAd {

    public EasyAdSplash(Activity activity, ViewGroup adContainer, EASplashListener listener) {
        super(listener);
    }

    public void setShowInSingleActivity(boolean single) {
    }
}
