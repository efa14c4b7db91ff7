package me.garlenex.sdktool;

import org.json.JSONObject;

/**
 * One plug-in's settings: its entry in assets/sdk_config.json.
 */
public class SDKConfig {
    private final JSONObject config;

    public SDKConfig(JSONObject config) {
        // A null entry becomes an empty object, so every getter answers its default.
        this.config = config != null ? config : new JSONObject();
    }

    /**
     * False when the key is absent or not a boolean.
     */
    public boolean getBoolean(String key) {
        return config.optBoolean(key, false);
    }
}
