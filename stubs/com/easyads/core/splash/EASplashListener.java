// Stand-in for the EasyAds SDK's splash callbacks: only the members this project calls.
package com.easyads.core.splash;

import com.easyads.core.BaseAdListener;

public interface EASplashListener extends BaseAdListener {
}
