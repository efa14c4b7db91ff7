// Stand-in for the EasyAds SDK's banner ad: only the members this project calls.
package com.easyads.core.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.easyads.core.BaseEasyAd;

/**
 * Draws nothing: the container is left as it is.
 */
public class EasyAdBanner extends BaseEasyAd {

    public EasyAdBanner(Activity activity, ViewGroup adContainer, EABannerListener listener) {
        super(listener);
    }

    public void setCsjExpressSize(int width, int height) {
    }
}
