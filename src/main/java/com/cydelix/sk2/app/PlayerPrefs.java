/*
 * Reads player and decoding options from the app's default SharedPreferences, using keys taken
 * from string resources. Each getter looks up its key on every call and returns a fixed default
 * when nothing is stored.
 */
package com.cydelix.sk2.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cydelix.sk2.R;

public class PlayerPrefs {

    private Context context;
    private SharedPreferences prefs;

    public PlayerPrefs(Context context) {
        // Keeping the application context keeps this object from holding the Activity or Service
        // passed in alive.
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isBackgroundPlayEnabled() {
        String key = context.getString(R.string.pref_key_enable_background_play);
        return prefs.getBoolean(key, false);
    }

    /**
     * The player type is stored as a string, e.g. "2" yields 2, while a missing, empty or
     * non-numeric value falls to 0 through the caught NumberFormatException.
     */
    public int getPlayerType() {
        String key = context.getString(R.string.pref_key_player);
        String value = prefs.getString(key, "");
        int type = 0;
        try {
            type = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            // not a number: keep the default type 0
        }
        return type;
    }

    public boolean isMediaCodecEnabled() {
        String key = context.getString(R.string.pref_key_using_media_codec);
        // All boolean options in this class default to false, so every decoding or view feature is
        // off until set.
        return prefs.getBoolean(key, false);
    }

    public boolean isMediaCodecAutoRotate() {
        String key = context.getString(R.string.pref_key_using_media_codec_auto_rotate);
        return prefs.getBoolean(key, false);
    }

    public boolean isOpenSlEsEnabled() {
        String key = context.getString(R.string.pref_key_using_opensl_es);
        return prefs.getBoolean(key, false);
    }

    public String getPixelFormat() {
        String key = context.getString(R.string.pref_key_pixel_format);
        // An empty string means no pixel format was chosen.
        return prefs.getString(key, "");
    }

    public boolean isNoViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_no_view);
        return prefs.getBoolean(key, false);
    }

    public boolean isSurfaceViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_surface_view);
        return prefs.getBoolean(key, false);
    }

    public boolean isTextureViewEnabled() {
        String key = context.getString(R.string.pref_key_enable_texture_view);
        return prefs.getBoolean(key, false);
    }

    public boolean isDetachedSurfaceTextureEnabled() {
        String key = context.getString(R.string.pref_key_enable_detached_surface_texture);
        return prefs.getBoolean(key, false);
    }
}
