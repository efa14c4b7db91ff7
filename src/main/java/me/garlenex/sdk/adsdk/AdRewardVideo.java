/*
 * Wraps an EasyAds rewarded video behind IAdSDK. The debug flag read from the config in the
 * constructor decides whether the getter enables EasyAds debug logging before the ad is built.
 * SafeGetEasyAdRewardVideo lazily creates one ad with mActivity and forwards its callbacks to the
 * IAdListener as event codes 1 to 9. It also registers an activity listener that destroys the ad.
 * load, show and loadAndShow all use the getter on the calling thread; hide does nothing.
 */
package me.garlenex.sdk.adsdk;

import android.app.Activity;
import android.content.Context;

import com.easyads.EasyAds;
import com.easyads.core.reward.EARewardServerCallBackInf;
import com.easyads.core.reward.EARewardVideoListener;
import com.easyads.core.reward.EasyAdRewardVideo;
import com.easyads.model.EALogLevel;
import com.easyads.model.EasyAdError;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKConfig;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.listener.IAdListener;
import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.utils.LogUtils;

public class AdRewardVideo implements IAdSDK {
    //上下文
    private Context mContext;
    //配置文件
    private SDKConfig mConfig;
    //activity
    private Activity mActivity;
    //回调
    private IAdListener mListener;

    //EasyAdRewardVideo
    private EasyAdRewardVideo mEasyAdRewardVideo;

    //是否debug
    private boolean mDebug;

    public AdRewardVideo(Context context, SDKConfig config) {
        mContext = context;
        mConfig = config;
        // Read once here, so changing the config later has no effect on this instance.
        mDebug = config.getBoolean("debug");
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setListener(IAdListener listener) {
        mListener = listener;
    }

    private EasyAdRewardVideo SafeGetEasyAdRewardVideo() {
        // An existing ad is reused, so show() plays the video that load() fetched.
        if (mEasyAdRewardVideo != null) return mEasyAdRewardVideo;

        if (mDebug) {
            // Debug logging is switched on only when a build happens with debug set, and nothing
            // here switches it off.
            EasyAds.setDebug(true, EALogLevel.MAX);
        }

        //初始化回调 (事件码: 1就绪 2展示 3失败 4点击 5缓存 6播完 7跳过 8关闭 9激励)
        EARewardVideoListener listener = new EARewardVideoListener() {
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
            public void onVideoCached() {
                LogUtils.i("广告缓存成功");
                mListener.onAdResult(5, "","");
            }

            @Override
            public void onVideoComplete() {
                LogUtils.i("广告播放完毕");
                mListener.onAdResult(6, "","");
            }

            @Override
            public void onVideoSkip() {
                LogUtils.i("广告播放跳过");
                mListener.onAdResult(7, "","");
            }

            @Override
            public void onAdClose() {
                LogUtils.i("广告关闭");
                mListener.onAdResult(8, "","");
            }
            @Override
            public void onAdReward() {
                LogUtils.i("激励发放");
                // Code 9 is sent separately from 6, so a finished video and a granted reward
                // arrive as distinct events.
                mListener.onAdResult(9, "","");
            }

            @Override
            public void onRewardServerInf(EARewardServerCallBackInf serverCallBackInf) {
                // Server reward information is only logged and never passed to the listener.
                LogUtils.i("onRewardServerInf" + serverCallBackInf);
            }
        };
        mEasyAdRewardVideo = new EasyAdRewardVideo(mActivity, listener);

        // On activity destroy the ad is destroyed and dropped with this listener, so the next
        // call builds a new ad.
        SDK.getInstance().addActivityListener(new ActivityListener() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                mEasyAdRewardVideo.destroy();
                // After this the field is null, so the next call builds a fresh ad and registers
                // another listener.
                mEasyAdRewardVideo = null;
                // Removing itself by this keeps at most one destroy listener per built ad.
                SDK.getInstance().removeActivityListener(this);
            }
        });

        return mEasyAdRewardVideo;
    }

    @Override
    public void load(String data, int param) {
        EasyAdRewardVideo ad = SafeGetEasyAdRewardVideo();
        // Data is set before loadOnly so the request carries it. The int param is not used.
        ad.setData(data);
        ad.loadOnly();
    }

    @Override
    public void show() {
        EasyAdRewardVideo ad = SafeGetEasyAdRewardVideo();
        // With no ad present, for example right after activity destroy, this builds a new ad with
        // no data and calls show on it.
        ad.show();
    }

    @Override
    public void hide() {

    }

    @Override
    public void loadAndShow(String data, int param) {
        EasyAdRewardVideo ad = SafeGetEasyAdRewardVideo();
        ad.setData(data);
        // Fetches and plays in one call on the cached ad.
        ad.loadAndShow();
    }
}
