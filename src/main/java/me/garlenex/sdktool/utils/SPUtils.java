package me.garlenex.sdktool.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据存储, all in one SharedPreferences file.
 */
public class SPUtils {
    public static final String FILE_NAME = "sdktool_data";

    /**
     * MODE_PRIVATE keeps the file readable by this app only. Every key shares this one file.
     */
    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value with the type of the default (String, Integer, Boolean, Float, Long); any
     * other default is returned as it is.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSP(context);
        // The default's class picks the getter. A key stored with another type throws
        // ClassCastException; for example, a Long read with the default 0, an Integer.
        if (defaultObject instanceof String)
            return sp.getString(key, (String) defaultObject);
        else if (defaultObject instanceof Integer)
            return sp.getInt(key, (Integer) defaultObject);
        else if (defaultObject instanceof Boolean)
            return sp.getBoolean(key, (Boolean) defaultObject);
        else if (defaultObject instanceof Float)
            return sp.getFloat(key, (Float) defaultObject);
        else if (defaultObject instanceof Long)
            return sp.getLong(key, (Long) defaultObject);
        // A null or Double default ends up here and is returned without reading the file.
        return defaultObject;
    }

    /**
     * Stores the value with its own type; any other type is stored as its toString().
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSP(context).edit();
        // A null value reaches the last branch and is stored as the string "null".
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else
            editor.putString(key, String.valueOf(value));
        // apply() writes to disk in the background. A get right after it already sees the new
        // value.
        editor.apply();
    }

    public static void remove(Context context, String key) {
        getSP(context).edit().remove(key).apply();
    }
}
