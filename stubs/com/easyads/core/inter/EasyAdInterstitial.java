// Stand-in for the EasyAds SDK's interstitial ad: only the members this project calls.
package com.easyads.core.inter;

import android.app.Activity;

import com.easyads.core.BaseEasyAd;

public class EasyAdInterstitial extends BaseEasyAd {

    public EasyAdInterstitial(Activity activity, EAInterstitialListener listener) {
        super(listener);
    }
}
