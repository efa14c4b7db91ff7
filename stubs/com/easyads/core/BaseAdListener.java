// Stand-in for the EasyAds SDK's common ad callbacks: only the members this project calls.
package com.easyads.core;

import com.easyads.model.EasyAdError;

public interface BaseAdListener {
    void onAdSucceed();

    void onAdExposure();

    void onAdFailed(EasyAdError error);

    void onAdClicked();

    void onAdClose();
}
