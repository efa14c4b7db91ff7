// Stand-in for the EasyAds SDK's reward video ad: only the members this project calls.
package com.easyads.core.reward;

import android.app.Activity;

import com.easyads.core.BaseEasyAd;

/**
 * A load also reports the video cached; a show plays it through: complete, reward, close.
 */
public class EasyAdRewardVideo extends BaseEasyAd {
    private final EARewardVideoListener mListener;

    public EasyAdRewardVideo(Activity activity, EARewardVideoListener listener) {
        super(listener);
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onVideoCached();
    }

    @Override
    protected void onShown() {
        mListener.onVideoComplete();
        mListener.onAdReward();
        mListener.onAdClose();
    }
}
