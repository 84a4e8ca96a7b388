/*
 * Sends Google Analytics screen views and events through one Tracker per instance. The constructor
 * builds the Tracker at once through getDefaultTracker, which configures the shared
 * GoogleAnalytics singleton from the application context and caches the Tracker, so later calls
 * reuse it. Both trackEvent overloads lead into the nine-argument form, and each hit is also
 * written to the debug log.
 */
package bribevan.android.weardialer.app.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

public class SimpleTracker {
    private static String TAG = "HD_WD";
    private static final int DEFAULT_INTERVAL = 20; // Dispatch period in seconds.

    private Context mCtx;
    private String mTrackerId;
    private Tracker mTracker;

    public SimpleTracker(String pTrackerID, Context pCtx) {
        mCtx = pCtx;
        mTrackerId = pTrackerID;

        getDefaultTracker();
    }

    /**
     * Synchronized so two threads cannot both see a null field and create two trackers. The
     * dispatch period and verbose log level are set on the process-wide GoogleAnalytics instance,
     * not only on this tracker.
     */
    private synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mCtx.getApplicationContext());
            analytics.setLocalDispatchPeriod(DEFAULT_INTERVAL);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

            mTracker = analytics.newTracker(mTrackerId);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    public void trackPage(String pageName) {
        Tracker t = getDefaultTracker();
        // The screen name stays set on the Tracker, so hits sent through it afterwards carry it as
        // well.
        t.setScreenName(pageName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        Log.d(TAG, "Tracker trackPage " + pageName);
    }

    public void trackEvent(String category, String action, String label, long val) {
        // Passing false means the four metric arguments are ignored, so their zero values are
        // never sent.
        trackEvent(category, action, label, val, false, 0, 0, 0, 0);
    }

    public void trackEvent(String category, String action, String label, long val, boolean withCustomMetric, int metricIndex, int metricValue, int metricIndex2, int metricValue2) {
        Tracker t = getDefaultTracker();
        HitBuilders.EventBuilder b = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(val);
        if (withCustomMetric) {
            b.setCustomMetric(metricIndex, metricValue);
            b.setCustomMetric(metricIndex2, metricValue2);
        }

        t.send(b.build());

        if(withCustomMetric) {
            // Only the first index/value pair is logged; the second pair is sent but does not
            // appear here.
            Log.d(TAG,"Tracker trackEvent " + category + " " + action + " " + label + " " + String.valueOf(val) + " metricIndex" + String.valueOf(metricIndex) + " metricValue" + String.valueOf(metricValue));
        } else {
            Log.d(TAG,"Tracker trackEvent " + category + " " + action + " " + label + " " + String.valueOf(val));
        }
    }
}
