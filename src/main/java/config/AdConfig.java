/*
 * Wraps one SharedPreferences file with typed getters and setters. Missing keys fall back to null,
 * false or 0, except native_ad_click.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: the ad settings and texts from the server's app info, written by
 * SplashActivity and MainActivity and read by every other screen. All instances share one
 * SharedPreferences file, so a value put through one is read back through any other.
 */
public class AdConfig {

    private static final String PREFS_NAME = "AdConfig";

    /**
     * native_ad_click is used as a divisor ("a null ad slot every n items"), so it must not read
     * as 0 before the app info was stored.
     */
    private static final int DEFAULT_NATIVE_AD_CLICK = 5;

    private final SharedPreferences prefs;

    public AdConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null when the key was never stored.
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public int getInt(String key) {
        // For example, getInt("native_ad_click") gives 5 before anything is stored, while any
        // other missing int gives 0.
        return prefs.getInt(key, "native_ad_click".equals(key) ? DEFAULT_NATIVE_AD_CLICK : 0);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to the next read
        // right away.
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
