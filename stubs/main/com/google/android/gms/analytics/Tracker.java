// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (not served). A sent hit
// is the tracker's own fields plus the hit's; it is kept in SENT_HITS (the latest MAX_KEPT_HITS,
// for tests to read) and logged under "GAv4-stub".
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final int MAX_KEPT_HITS = 200;

    public static final List<Map<String, String>> SENT_HITS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final Map<String, String> mFields = new HashMap<>();
    private final Logger mLogger;

    Tracker(String trackingId, Logger logger) {
        mLogger = logger;
        mFields.put("&tid", trackingId);
    }

    public synchronized void setScreenName(String screenName) {
        mFields.put("&cd", screenName);
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        mFields.put("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit;
        synchronized (this) {
            hit = new HashMap<>(mFields);
        }
        hit.putAll(params);
        synchronized (SENT_HITS) {
            SENT_HITS.add(Collections.unmodifiableMap(hit));
            if (SENT_HITS.size() > MAX_KEPT_HITS) {
                SENT_HITS.remove(0);
            }
        }
        mLogger.log(Logger.LogLevel.VERBOSE, "hit sent: " + hit);
    }
}
