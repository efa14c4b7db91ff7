// Stand-in for the EasyAds SDK's shared ad logic: only the members this project calls.
package com.easyads.core;

import android.os.Handler;
import android.os.Looper;

import com.easyads.model.EasyAdError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the ad data and whether it loaded. A load succeeds when the data is a JSON object; every
 * answer is posted to the listener on the main thread.
 */
public abstract class BaseEasyAd {
    private final BaseAdListener mListener;
    private String mData;
    private boolean mLoaded;

    protected BaseEasyAd(BaseAdListener listener) {
        mListener = listener;
    }

    public void setData(String data) {
        mData = data;
    }

    public void loadOnly() {
        load();
    }

    public void show() {
        if (!mLoaded) {
            fail("not_loaded", "show called before a successful load");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdExposure();
                onShown();
            }
        });
    }

    /**
     * Loads, then shows when the load succeeded.
     */
    public void loadAndShow() {
        if (load()) {
            show();
        }
    }

    /**
     * Forgets the data and the loaded state.
     */
    public void destroy() {
        mData = null;
        mLoaded = false;
    }

    /**
     * Called on the main thread after onAdSucceed.
     */
    protected void onLoaded() {
    }

    /**
     * Called on the main thread after onAdExposure.
     */
    protected void onShown() {
    }

    private boolean load() {
        mLoaded = false;
        if (mData == null) {
            fail("no_data", "no ad data was set");
            return false;
        }
        try {
            new JSONObject(mData);
        } catch (JSONException e) {
            fail("bad_data", "ad data is not a JSON object: " + e.getMessage());
            return false;
        }
        mLoaded = true;
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdSucceed();
                onLoaded();
            }
        });
        return true;
    }

    private void fail(String code, String msg) {
        final EasyAdError error = new EasyAdError(code, msg);
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdFailed(error);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
