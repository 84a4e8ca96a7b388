package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Google Play services' DataItem: wear://&lt;source node&gt;/&lt;path&gt; and the map
 * that was put there.
 */
public class DataItem {
    private final Uri mUri;
    final DataMap mDataMap;

    DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }
}
