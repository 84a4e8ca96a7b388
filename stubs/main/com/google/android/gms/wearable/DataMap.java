/*
 * Only the getters without a default argument exist here; the library's DataMap also has overloads
 * such as getInt(key, defaultValue) and more value types, such as doubles and byte arrays.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' DataMap: typed values by key, nested maps, assets and string
 * lists. A getter answers its type's default when the key is missing or holds another type.
 */
public class DataMap {
    private final HashMap<String, Object> mMap = new HashMap<>();

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public void putAll(DataMap dataMap) {
        mMap.putAll(dataMap.mMap);
    }

    public void putDataMap(String key, DataMap value) {
        mMap.put(key, value);
    }

    public DataMap getDataMap(String key) {
        return get(key, DataMap.class, null);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public String getString(String key) {
        return get(key, String.class, null);
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public int getInt(String key) {
        return get(key, Integer.class, 0);
    }

    public void putLong(String key, long value) {
        mMap.put(key, value);
    }

    public long getLong(String key) {
        return get(key, Long.class, 0L);
    }

    public void putFloat(String key, float value) {
        mMap.put(key, value);
    }

    public float getFloat(String key) {
        return get(key, Float.class, 0f);
    }

    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    public boolean getBoolean(String key) {
        return get(key, Boolean.class, false);
    }

    public void putAsset(String key, Asset value) {
        mMap.put(key, value);
    }

    public Asset getAsset(String key) {
        return get(key, Asset.class, null);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        mMap.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        return get(key, ArrayList.class, null);
    }

    private <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = mMap.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    /** A deep copy: what a data item carries to the other side. */
    DataMap copy() {
        DataMap copy = new DataMap();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DataMap) {
                value = ((DataMap) value).copy();
            } else if (value instanceof ArrayList) {
                value = new ArrayList<>((ArrayList<?>) value);
            }
            copy.mMap.put(entry.getKey(), value);
        }
        return copy;
    }
}
