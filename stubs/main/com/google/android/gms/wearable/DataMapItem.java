package com.google.android.gms.wearable;

/** Stand-in for Google Play services' DataMapItem: a data item read back as a (fresh) DataMap. */
public class DataMapItem {
    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.mDataMap.copy());
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
