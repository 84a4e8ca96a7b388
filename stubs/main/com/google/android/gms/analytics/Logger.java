// Stand-in for Google Analytics' com.google.android.gms.analytics.Logger (not served): writes the
// analytics messages at or above the set level to android.util.Log under the tag "GAv4-stub".
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

    static final String TAG = "GAv4-stub";

    public static class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }

    private static final int[] PRIORITIES = {Log.VERBOSE, Log.INFO, Log.WARN, Log.ERROR};

    private volatile int mLogLevel = LogLevel.WARNING;

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    void log(int level, String message) {
        if (level >= mLogLevel) {
            Log.println(PRIORITIES[level], TAG, message);
        }
    }
}
