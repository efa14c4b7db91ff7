package me.garlenex.sdktool.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * put() without the checked exception; a failed put is only printed.
     */
    public static void setValue(JSONObject json, String key, Object value) {
        try {
            // A null value removes the key. A NaN or infinite number throws, and the object is
            // left unchanged.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
