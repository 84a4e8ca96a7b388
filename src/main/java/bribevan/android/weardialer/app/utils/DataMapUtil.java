package bribevan.android.weardialer.app.utils;

import com.google.android.gms.wearable.DataMap;

/**
 * Puts a config or sync value into a DataMap with the typed put that matches its class. Any
 * other value, null included, goes in as a String (null marks a removed contact).
 */
public class DataMapUtil {

    public static void putObject(DataMap map, String key, Object value) {
        if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            map.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            map.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            map.putFloat(key, (Float) value);
        } else {
            map.putString(key, (String) value);
        }
    }
}
