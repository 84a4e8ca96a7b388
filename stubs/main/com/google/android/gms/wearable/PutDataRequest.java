package com.google.android.gms.wearable;

/** Stand-in for Google Play services' PutDataRequest: a path and a copy of the map put there. */
public class PutDataRequest {
    final String mPath;
    final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }
}
