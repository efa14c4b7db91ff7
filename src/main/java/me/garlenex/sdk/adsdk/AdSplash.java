/*
 * Wraps an EasyAds splash ad shown in a full-screen container over the current view hierarchy.
 * loadAndShow builds the ad through SafeGetEasyAdSplash on the calling thread; that getter posts
 * only the view insertion to the main thread. loadAndShow then sets the data and starts loading. A
 * failure, a close or activity destroy each lead to hide(), which removes the container and
 * destroys the ad, so the next loadAndShow builds both anew. load and show do nothing.
 */
package me.garlenex.sdk.adsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.easyads.core.splash.EASplashListener;
import com.easyads.core.splash.EasyAdSplash;
import com.easyads.model.EasyAdError;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKConfig;
import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.listener.IAdListener;
import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.utils.LogUtils;
import me.garlenex.sdktool.utils.ViewUtil;

public class AdSplash implements IAdSDK {
    //上下文
    private Context mContext;
    //配置文件
    private SDKConfig mConfig;
    //activity
    private Activity mActivity;
    //回调
    private IAdListener mListener;

    //EasyAdSplash
    private EasyAdSplash mEasyAdSplash;

    /**
     * Replaced on each build and not cleared by hide().
     */
    private FrameLayout mSplashContainer;

    //activity监听
    private ActivityListener mActivityListener;

    public AdSplash(Context context, SDKConfig config) {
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

    private EasyAdSplash SafeGetEasyAdSplash() {
        // Returning the existing ad means a repeated loadAndShow before close or failure reuses
        // the same ad and container.
        if (mEasyAdSplash != null) return mEasyAdSplash;
        //初始化回调 (事件码: 1就绪 2展示 3失败 4点击 8关闭)

        EASplashListener listener = new EASplashListener() {

            @Override
            public void onAdSucceed() {
                LogUtils.i("广告就绪");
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
                // The failure code and message from EasyAds are passed through to the listener
                // unchanged.
                mListener.onAdResult(3, error.code,error.msg);
                // A failure also tears the ad down, so a later loadAndShow starts from a new ad
                // rather than the failed one.
                hide();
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
                // The close event reaches the listener before hide() destroys the ad.
                hide();
            }
        };

        //初始化开屏广告
        Activity context = UnityPlugin.instance().getContext();
        mSplashContainer = new FrameLayout(context);
        // Both dimensions are MATCH_PARENT so the splash covers the whole parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mSplashContainer.setLayoutParams(params);


        mEasyAdSplash = new EasyAdSplash(mActivity, mSplashContainer, listener);
        //不限定在单独的activity中展示
        mEasyAdSplash.setShowInSingleActivity(false);

        mActivityListener = new ActivityListener() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                // Activity destruction reuses hide(), so the container removal and the ad destroy
                // follow the same path as a close.
                hide();
            }
        };
        // Registered once per build and removed in hide() when the ad is destroyed.
        SDK.getInstance().addActivityListener(mActivityListener);
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the view insertion is posted, since this getter runs on the caller's
                // thread.
                ViewUtil.addView(mSplashContainer);
            }
        });
        return mEasyAdSplash;
    }

    @Override
    public void load(final String data, final int param){
    }

    /**
     * Only view removal is posted to the main thread, and it removes the container shown now. The
     * ad is destroyed and nulled at once on the calling thread, and its activity listener goes with
     * it. mSplashContainer itself is not cleared, so the next build replaces it.
     */
    @Override
    public void hide() {
        if (mSplashContainer != null) {
            // The posted runnable reads this final copy, because a new build may replace the field
            // before the runnable runs.
            final FrameLayout container = mSplashContainer;
            SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.removeView(container);
                }
            });
        }


        if (mEasyAdSplash != null) {
            mEasyAdSplash.destroy();
            mEasyAdSplash = null;
            // The listener goes only when an ad was destroyed, so a second hide() leaves
            // registrations unchanged.
            SDK.getInstance().removeActivityListener(mActivityListener);
        }
    }

    @Override
    public void loadAndShow(final String data, final int param){
        EasyAdSplash ad = SafeGetEasyAdSplash();
        ad.setData(data);
        // setData comes before loadAndShow so the request carries the data. The int param is not
        // used.
        ad.loadAndShow();
    }

    @Override
    public void show() {
    }
}
