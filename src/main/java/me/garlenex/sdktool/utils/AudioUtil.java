/*
 * Raises or lowers the music stream's volume by one step through the system AudioManager, with the
 * system volume panel shown; a lazily created shared instance serves both directions through one
 * private helper.
 */
package me.garlenex.sdktool.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音量调节 of the music stream, showing the system volume UI.
 */
public class AudioUtil {
    private static AudioUtil instance;

    public static AudioUtil getInstance() {
        if (instance == null)
            instance = new AudioUtil();
        return instance;
    }

    public void upVolume(Context context) {
        adjustVolume(context, AudioManager.ADJUST_RAISE);
    }

    public void downVolume(Context context) {
        adjustVolume(context, AudioManager.ADJUST_LOWER);
    }

    private void adjustVolume(Context context, int direction) {
        // The AudioManager is looked up from the passed context on every call, so nothing is kept
        // between adjustments.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }
}
