// Stand-in for the EasyAds SDK's native express callbacks: only the members this project calls.
package com.easyads.core.nati;

import com.easyads.core.BaseAdListener;

public interface EANativeExpressListener extends BaseAdListener {
    void onAdRenderSuccess();

    void onAdRenderFailed();
}
