package bribevan.android.weardialer.app.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import bribevan.android.weardialer.app.App;

/**
 * Typed access by value class to the app's default SharedPreferences, the same file that App
 * builds Prefs on (setUseDefaultSharedPreference), so values stored here read back through Prefs.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static void putObject(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /**
     * The stored value as Boolean, Integer, Long, Float or String; null for a key never stored.
     */
    public static Object getObject(String key) {
        return getPrefs().getAll().get(key);
    }
}
