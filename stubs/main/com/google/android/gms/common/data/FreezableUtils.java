package com.google.android.gms.common.data;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' FreezableUtils: copies a data buffer's entries into a list
 * that stays valid after the buffer is closed (the stand-in's events are immutable already).
 */
public final class FreezableUtils {
    public static <T> ArrayList<T> freezeIterable(Iterable<T> iterable) {
        ArrayList<T> list = new ArrayList<>();
        for (T item : iterable) {
            list.add(item);
        }
        return list;
    }
}
