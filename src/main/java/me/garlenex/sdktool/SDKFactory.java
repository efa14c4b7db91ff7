/*
 * Reads sdk_config.json from the app's assets and creates the plug-ins it names by reflection. The
 * "user" object yields the user plug-in. Each key of the "ad" object is parsed as an integer ad
 * type and mapped to its plug-in. Each entry is also passed to its plug-in as an SDKConfig.
 * SDK.init copies both results, so this init must run first.
 */
package me.garlenex.sdktool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import me.garlenex.sdktool.sdk.IAdSDK;
import me.garlenex.sdktool.sdk.IUserSDK;
import me.garlenex.sdktool.utils.LogUtils;

import org.json.JSONObject;

/**
 * Builds the plug-ins named in assets/sdk_config.json: the "user" entry and the "ad" entries keyed
 * by ad type (1 banner, 2 interstitial, 3 native, 4 reward video, 5 splash). Each entry's "class"
 * is created through its (Context, SDKConfig) constructor.
 */
public class SDKFactory {
    public static final String CONFIG_FILE = "sdk_config.json";

    /**
     * Created lazily by getInstance; every caller shares this instance.
     */
    private static SDKFactory instance;

    private IUserSDK userSDK;
    private Map<Integer, IAdSDK> adSDKs = new TreeMap<>();

    public static SDKFactory getInstance() {
        if (instance == null) {
            instance = new SDKFactory();
        }
        return instance;
    }

    /**
     * A missing or broken config, entry or class is logged and skipped.
     */
    public void init(Context context) {
        // Clearing first means a failed re-init leaves no plug-ins from an earlier init.
        userSDK = null;
        adSDKs = new TreeMap<>();

        JSONObject config;
        try {
            config = new JSONObject(readConfig(context));
        } catch (Exception e) {
            LogUtils.i("SDKFactory: cannot read " + CONFIG_FILE + ": " + e);
            // With an unreadable or invalid config, both the user plug-in and the ad map stay
            // empty.
            return;
        }

        JSONObject user = config.optJSONObject("user");
        if (user != null) {
            // create returns null on failure, so a broken "user" entry leaves userSDK null.
            userSDK = create(context, user, IUserSDK.class);
        }

        JSONObject ads = config.optJSONObject("ad");
        if (ads != null) {
            Iterator<String> keys = ads.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // The entry's "class" is looked up and constructed before the key is parsed.
                    IAdSDK ad = create(context, ads.getJSONObject(key), IAdSDK.class);
                    if (ad != null) {
                        // A key such as "4" becomes 4, while a non-numeric key throws
                        // NumberFormatException, which the catch below logs before moving to the
                        // next key.
                        adSDKs.put(Integer.parseInt(key), ad);
                    }
                } catch (Exception e) {
                    LogUtils.i("SDKFactory: bad ad entry " + key + ": " + e);
                }
            }
        }
    }

    public IUserSDK getUserSDK() {
        return userSDK;
    }

    public Map<Integer, IAdSDK> getAdSDKs() {
        return adSDKs;
    }

    private String readConfig(Context context) throws Exception {
        InputStream is = context.getAssets().open(CONFIG_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // InputStream.read returns -1 at end of stream, and the loop stops on any non-positive
            // count.
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole file is decoded as UTF-8 only after all of its bytes have been read.
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    private <T> T create(Context context, JSONObject entry, Class<T> type) {
        String className = entry.optString("class");
        try {
            // getConstructor finds only a public constructor with exactly the (Context, SDKConfig)
            // parameters; any other signature fails the lookup.
            Constructor<?> constructor = Class.forName(className).getConstructor(Context.class, SDKConfig.class);
            // The cast throws when the class does not implement the requested interface; like a
            // missing class or a failing constructor, it is logged below and yields null.
            return type.cast(constructor.newInstance(context, new SDKConfig(entry)));
        } catch (Exception e) {
            LogUtils.i("SDKFactory: cannot create " + className + ": " + e);
            return null;
        }
    }
}
