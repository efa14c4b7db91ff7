// Stand-in for the EasyAds SDK's interstitial callbacks: only the members this project calls.
package com.easyads.core.inter;

import com.easyads.core.BaseAdListener;

public interface EAInterstitialListener extends BaseAdListener {
}
