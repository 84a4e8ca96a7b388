package com.google.android.gms.wearable;

/** Stand-in for Google Play services' wearable Node: a device of the link (see Wearable). */
public class Node {
    private final String mId;
    private final String mDisplayName;

    Node(String id, String displayName) {
        mId = id;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
