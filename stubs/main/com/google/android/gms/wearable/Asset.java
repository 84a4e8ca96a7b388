package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' Asset: a blob sent inside a DataMap. Over the in-process link
 * the bytes travel with the asset, so the receiver reads them back with getData().
 */
public class Asset {
    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    public byte[] getData() {
        return mData;
    }
}
