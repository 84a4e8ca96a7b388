// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (not served): logged exceptions are
// kept in LOGGED_EXCEPTIONS (for tests to read) and, like log messages, written to android.util.Log
// under "Crashlytics-stub"; nothing is sent anywhere.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics-stub";

    public static final List<Throwable> LOGGED_EXCEPTIONS = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void logException(Throwable throwable) {
        LOGGED_EXCEPTIONS.add(throwable);
        Log.w(TAG, "logException", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
