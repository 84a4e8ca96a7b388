// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (not served).
// One instance per process; its trackers record their hits in Tracker.SENT_HITS and log them
// under the tag "GAv4-stub". Nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mLogger.log(Logger.LogLevel.INFO, "local dispatch period set to " + dispatchPeriodInSeconds + " s");
    }

    public Tracker newTracker(String trackingId) {
        mLogger.log(Logger.LogLevel.INFO, "new tracker " + trackingId);
        return new Tracker(trackingId, mLogger);
    }
}
