/*
 * Wraps an EasyAds banner behind the IAdSDK interface used by the SDK tool. loadAndShow posts its
 * work to the main thread. There, SafeGetEasyAdBanner builds three things on first use: the
 * banner, a full-width container aligned to the bottom and added to the view hierarchy, and an
 * activity listener. hide() later tears all three down, also on the main thread. Ad callbacks
 * reach the IAdListener as numeric event codes. setActivity must run before the first build,
 * because the banner is created with mActivity.
 */
package me.garlenex.sdk.adsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.easyads.core.banner.EABannerListener;
import com.easyads.core.banner.EasyAdBanner;
import com.easyads.model.EasyAdError;
import com.easyads.utils.ScreenUtil;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKConfig;
import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.listener.IAdListener;
import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.utils.LogUtils;
import me.garlenex.sdktool.utils.ViewUtil;

public class AdBanner implements IAdSDK {
    //上下文
    private Context mContext;
    //配置文件
    private SDKConfig mConfig;
    //activity
    private Activity mActivity;
    //回调
    private IAdListener mListener;

    //EasyAdBanner
    private EasyAdBanner mEasyAdBanner;

    /**
     * Created on the first build and cleared by hide(). It is non-null only while a banner
     * container is attached to the view hierarchy.
     */
    private RelativeLayout mBannerContainer;

    //activity监听
    private ActivityListener mActivityListener;

    public AdBanner(Context context, SDKConfig config) {
        mContext = context;
        mConfig = config;
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setListener(IAdListener listener) {
        mListener = listener;
    }

    /**
     * Returns the cached banner when one exists, so repeated loadAndShow calls reuse it and do not
     * add a second container. Otherwise it builds the banner, container and destroy listener.
     * Callers run it on the main thread because it adds a view.
     */
    private EasyAdBanner SafeGetEasyAdBanner() {
        if (mEasyAdBanner != null) return mEasyAdBanner;
        //初始化回调 (事件码: 1就绪 2展示 3失败 4点击 8关闭)

        EABannerListener listener = new EABannerListener() {

            @Override
            public void onAdSucceed() {
                LogUtils.i("广告就绪");
                // mListener must be set before any callback fires, since each callback calls it
                // directly.
                mListener.onAdResult(1, "","");
            }

            @Override
            public void onAdExposure() {
                LogUtils.i("广告展示");
                mListener.onAdResult(2, "","");
            }

            @Override
            public void onAdFailed(EasyAdError error) {
                LogUtils.i("广告加载失败 code=" + error.code + " msg=" + error.msg);
                mListener.onAdResult(3, error.code,error.msg);
            }

            @Override
            public void onAdClicked() {
                LogUtils.i("广告点击");
                mListener.onAdResult(4, "","");
            }

            @Override
            public void onAdClose() {
                LogUtils.i("广告关闭");
                mListener.onAdResult(8, "","");
            }
        };
        //初始化条幅广告
        Activity context = UnityPlugin.instance().getContext();

        // The container is built with the activity from UnityPlugin, while the banner itself is
        // built with mActivity.
        mBannerContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBannerContainer.setLayoutParams(params);
        mEasyAdBanner = new EasyAdBanner(mActivity, mBannerContainer, listener);

        //设置广告宽度为屏幕宽度,高度按300:75的比例计算
        int screenWidth = ScreenUtil.px2dip(mActivity, ScreenUtil.getScreenWidth(mActivity));
        // The width is in dp after px2dip. For example, a screen 1080 px wide at density 3 is 360
        // dp, which gives scale 1.2 and a height of (int)(75 × 1.2) = 90.
        double scale = screenWidth / 300.0 ;
        mEasyAdBanner.setCsjExpressSize(screenWidth,(int)(75.0 * scale));



        // A listener is registered each time the banner is rebuilt, and hide() removes it with
        // the ad.
        mActivityListener = new ActivityListener() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                // Activity destruction goes through hide(), so the container is removed and the ad
                // destroyed exactly as in an explicit hide.
                hide();
            }
        };
        SDK.getInstance().addActivityListener(mActivityListener);
        // The view is added last, after the ad and its destroy listener exist.
        ViewUtil.addView(mBannerContainer);
        return mEasyAdBanner;
    }

    @Override
    public void load(final String data, final int param) {
    }

    @Override
    public void hide() {
        // All teardown is posted to the main thread because it removes a view. Calling hide() with
        // nothing built changes nothing.
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerContainer != null) {
                    ViewUtil.removeView(mBannerContainer);
                    mBannerContainer = null;
                }
                //清理广告容器和广告对象
                if (mEasyAdBanner != null) {
                    mEasyAdBanner.destroy();
                    mEasyAdBanner = null;
                    // The listener is removed only when an ad existed, which pairs it with the
                    // single registration made in that build.
                    SDK.getInstance().removeActivityListener(mActivityListener);
                }

            }
        });
    }

    @Override
    public void loadAndShow(final String data, final int param) {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Building and loading both run inside the posted runnable, so the container is
                // added on the main thread. The data is set on the ad before each load.
                EasyAdBanner ad = SafeGetEasyAdBanner();
                ad.setData(data);
                ad.loadAndShow();
            }
        });
    }

    @Override
    public void show() {
    }
}
