/*
 * Wraps an EasyAds interstitial behind IAdSDK. SafeGetEasyAdInterstitial lazily creates one ad
 * with mActivity and a listener that forwards EasyAds callbacks to the IAdListener as event codes.
 * It also registers an activity listener that destroys the ad. load, loadAndShow and show all go
 * through that getter on the calling thread, so the usual order is load then show, or loadAndShow
 * alone. hide does nothing.
 */
package me.garlenex.sdk.adsdk;

import android.app.Activity;
import android.content.Context;

import com.easyads.core.inter.EAInterstitialListener;
import com.easyads.core.inter.EasyAdInterstitial;
import com.easyads.model.EasyAdError;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKConfig;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.listener.IAdListener;
import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.utils.LogUtils;

public class AdInterstitial implements IAdSDK {
    //上下文
    private Context mContext;
    //配置文件
    private SDKConfig mConfig;
    //activity
    private Activity mActivity;
    //回调
    private IAdListener mListener;

    //EasyAdInterstitial
    private EasyAdInterstitial mEasyAdInterstitial;

    public AdInterstitial(Context context, SDKConfig config) {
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

    private EasyAdInterstitial SafeGetEasyAdInterstitial() {
        // Reusing the ad keeps load and show on the same instance, so show() displays what load()
        // fetched.
        if (mEasyAdInterstitial != null) return mEasyAdInterstitial;
        //初始化回调 (事件码: 1就绪 2展示 3失败 4点击 8关闭)
        EAInterstitialListener listener = new EAInterstitialListener() {

            @Override
            public void onAdSucceed() {
                LogUtils.i("广告就绪");
                // Each callback calls mListener directly, so setListener must run before the ad
                // reports anything.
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
        mEasyAdInterstitial = new EasyAdInterstitial(mActivity, listener);

        // On activity destroy the ad is destroyed and dropped with this listener, and the next
        // call creates a fresh ad.
        SDK.getInstance().addActivityListener(new ActivityListener() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                // After this the field is null, so the next load, show or loadAndShow builds a new
                // ad and registers a new listener.
                mEasyAdInterstitial.destroy();
                mEasyAdInterstitial = null;
                // Removing itself by this keeps at most one destroy listener per built ad.
                SDK.getInstance().removeActivityListener(this);
            }
        });

        return mEasyAdInterstitial;
    }

    @Override
    public void load(final String data, final int param) {
        // setData runs before loadOnly so the request carries the caller's data. The int param is
        // not used.
        EasyAdInterstitial ad = SafeGetEasyAdInterstitial();
        ad.setData(data);
        ad.loadOnly();
    }

    @Override
    public void hide() {

    }

    @Override
    public void loadAndShow(final String data, final int param) {
        EasyAdInterstitial ad = SafeGetEasyAdInterstitial();
        ad.setData(data);
        // Combines fetch and display in one call on the same cached ad.
        ad.loadAndShow();
    }

    @Override
    public void show() {
        // If no ad exists yet, for example right after activity destroy, this builds a new one
        // with no data set and shows it.
        EasyAdInterstitial ad = SafeGetEasyAdInterstitial();
        ad.show();
    }
}
