// Stand-in for the EasyAds SDK's reward video callbacks: only the members this project calls.
package com.easyads.core.reward;

import com.easyads.core.BaseAdListener;

public interface EARewardVideoListener extends BaseAdListener {
    void onVideoCached();

    void onVideoComplete();

    void onVideoSkip();

    void onAdReward();

    void onRewardServerInf(EARewardServerCallBackInf serverCallBackInf);
}
