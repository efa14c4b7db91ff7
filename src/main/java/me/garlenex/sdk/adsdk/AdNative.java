/*
 * Wraps an EasyAds native express ad shown in a container aligned to the bottom. The container's
 * height comes from the int argument of load or loadAndShow. Every public method posts its work to
 * the main thread. load and loadAndShow store the height; then SafeGetEasyAdNative builds the ad,
 * its container and a destroy listener, and adds the container to the view hierarchy. show() acts
 * only while that container exists. hide() removes the container, destroys the ad and unregisters
 * the listener. Callbacks reach the IAdListener as event codes.
 */
package me.garlenex.sdk.adsdk;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.easyads.core.nati.EANativeExpressListener;
import com.easyads.core.nati.EasyAdNativeExpress;
import com.easyads.model.EasyAdError;

import me.garlenex.sdktool.SDK;
import me.garlenex.sdktool.SDKConfig;
import me.garlenex.sdktool.UnityPlugin;
import me.garlenex.sdktool.listener.ActivityListener;
import me.garlenex.sdktool.listener.IAdListener;
import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.utils.LogUtils;
import me.garlenex.sdktool.utils.ViewUtil;

public class AdNative implements IAdSDK {
    //上下文
    private Context mContext;
    //配置文件
    private SDKConfig mConfig;
    //activity
    private Activity mActivity;
    //回调
    private IAdListener mListener;

    //EasyAdNativeExpress
    private EasyAdNativeExpress mEasyAdNative;

    /**
     * Non-null from the first build until hide(). show() uses it as the sign that an ad has been
     * built.
     */
    private RelativeLayout mNativeContainer;
    //高度
    private int mHeight;

    //activity监听
    private ActivityListener mActivityListener;

    public AdNative(Context context, SDKConfig config) {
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
     * Returns the existing ad when there is one, so a second load with a different height keeps
     * the old container size. Otherwise it builds everything from the current mHeight.
     */
    private EasyAdNativeExpress SafeGetEasyAdNative() {
        if (mEasyAdNative != null) return mEasyAdNative;
        //初始化回调 (事件码: 1成功 2展示 3失败 4点击 8关闭)
        EANativeExpressListener listener = new EANativeExpressListener() {

            @Override
            public void onAdSucceed() {
                LogUtils.i("广告加载成功");
                mListener.onAdResult(1, "","");
            }

            @Override
            public void onAdRenderSuccess() {
                // Render success and render failure are only logged; the listener gets no event
                // code for either.
                LogUtils.i("广告渲染成功");
            }

            @Override
            public void onAdClose() {
                LogUtils.i("广告关闭");
                mListener.onAdResult(8, "","");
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
            public void onAdRenderFailed() {
                LogUtils.i("广告渲染失败");
            }

            @Override
            public void onAdClicked() {
                LogUtils.i("广告点击");
                mListener.onAdResult(4, "","");
            }

        };

        //初始化广告
        Activity context = UnityPlugin.instance().getContext();
        mNativeContainer = new RelativeLayout(context);
        // mHeight is passed straight to LayoutParams as pixels. For example, load(data, 200) gives
        // a full-width container 200 px tall at the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mNativeContainer.setLayoutParams(params);
        // The container is attached afterwards with setAdContainer rather than through the
        // constructor.
        mEasyAdNative = new EasyAdNativeExpress(mActivity, listener);

        //设置广告容器
        mEasyAdNative.setAdContainer(mNativeContainer);

        // Registered once for each build, and removed by hide() with the ad. When the activity is
        // destroyed, it runs hide() to detach and destroy the ad.
        mActivityListener = new ActivityListener() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                // Activity destruction reuses hide(), so the teardown order matches an explicit
                // hide.
                hide();
            }
        };
        SDK.getInstance().addActivityListener(mActivityListener);
        // The view is added at build time, so it is already in the hierarchy when loadOnly runs,
        // even if show() comes later.
        ViewUtil.addView(mNativeContainer);
        return mEasyAdNative;
    }

    @Override
    public void load(final String data, final int height) {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The height must be stored before the getter runs, because the getter reads it
                // only when building a new container.
                mHeight = height;
                EasyAdNativeExpress ad = SafeGetEasyAdNative();
                ad.setData(data);
                ad.loadOnly();
            }
        });
    }

    @Override
    public void hide() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Calling hide() with nothing built changes nothing. Afterwards show() does
                // nothing until a new load builds a container.
                if (mNativeContainer != null) {
                    ViewUtil.removeView(mNativeContainer);
                    mNativeContainer = null;
                }
                if (mEasyAdNative != null) {
                    mEasyAdNative.destroy();
                    mEasyAdNative = null;
                    // The listener is removed only when an ad existed, matching the single
                    // registration per build.
                    SDK.getInstance().removeActivityListener(mActivityListener);
                }
            }
        });

    }

    @Override
    public void show() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeContainer != null) {
                    // Raises the container above its sibling views before the ad is shown in it.
                    mNativeContainer.bringToFront();
                    EasyAdNativeExpress ad = SafeGetEasyAdNative();
                    ad.show();
                }
            }
        });
    }

    @Override
    public void loadAndShow(final String data, final int height) {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // As in load, the height must precede the getter for a fresh build to use it.
                mHeight = height;
                EasyAdNativeExpress ad = SafeGetEasyAdNative();
                ad.setData(data);
                ad.loadAndShow();
            }
        });
    }
}
