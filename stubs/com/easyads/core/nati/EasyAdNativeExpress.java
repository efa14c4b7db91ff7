// Stand-in for the EasyAds SDK's native express ad: only the members this project calls.
package com.easyads.core.nati;

import android.app.Activity;
import android.view.ViewGroup;

import com.easyads.core.BaseEasyAd;

/**
 * Draws nothing: the container is left as it is.
 */
public class EasyAdNativeExpress extends BaseEasyAd {

    public EasyAdNativeExpress(Activity activity, EANativeExpressListener listener) {
        super(listener);
    }

    public void setAdContainer(ViewGroup adContainer) {
    }
}
