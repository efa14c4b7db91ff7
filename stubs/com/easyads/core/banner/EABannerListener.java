// Stand-in for the EasyAds SDK's banner callbacks: only the members this project calls.
package com.easyads.core.banner;

import com.easyads.core.BaseAdListener;

public interface EABannerListener extends BaseAdListener {
}
