package me.garlenex.sdktool.utils;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Sends events to the Unity object "SDK", method onEvent, as {"type":"event","event":NAME,...}.
 */
public class BroadcastUtil {
    private static final String UNITY_OBJECT = "SDK";
    private static final String UNITY_METHOD = "onEvent";

    /**
     * With no data, the message holds just type and event.
     */
    public void onEvent(String eventName) {
        onEvent(eventName, null);
    }

    /**
     * Sends the object as it is.
     */
    public void onEvent(JSONObject eventData) {
        // eventData must not be null. The whole object goes to Unity as one JSON string.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, eventData.toString());
    }

    /**
     * Sends a copy of the data with type and event added; the caller's object is left unchanged.
     */
    public void onEvent(String eventName, JSONObject eventData) {
        JSONObject json = new JSONObject();
        if (eventData != null) {
            Iterator<String> keys = eventData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONUtils.setValue(json, key, eventData.opt(key));
            }
        }
        // These are put after the copied keys, so a "type" or "event" key in the data is
        // overwritten.
        JSONUtils.setValue(json, "type", "event");
        JSONUtils.setValue(json, "event", eventName);
        onEvent(json);
    }
}
