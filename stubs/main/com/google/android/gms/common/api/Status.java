package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status: a status code (0 = success) and its message. */
public final class Status {
    private final int mCode;
    private final String mMessage;

    public Status(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mCode <= 0;
    }

    public String getStatusMessage() {
        return mMessage;
    }
}
