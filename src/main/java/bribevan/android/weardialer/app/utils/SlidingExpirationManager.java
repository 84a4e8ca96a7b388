/*
 * Keeps a sliding deadline in a private SharedPreferences file. slideExpiration stores the current
 * time plus a fixed window under the time key, together with a string value, and isExpired
 * compares the stored deadline with the current UTC time. startExpirationCheck polls that
 * comparison once a second through a Handler and calls the OnExpiredListener when it turns true,
 * after which polling stops until it is started again. Every key is prefixed and upper-cased, and
 * all instances share one preference file, so the static clear helpers affect every manager.
 */
package bribevan.android.weardialer.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Class for storing to shared preference "expirationKey" and expiration - "time" with then current expiration check configured for time and unit time.
 * This class has sophisticated logic for "slide" the timer.
 */
public class SlidingExpirationManager {
    //region LOCAL VALUES
    private static final String TAG = "SlidingExpirationManager";
    /**
     * Used both as the preference file name and as the prefix of every stored key.
     */
    private static final String PREFIX = "SLIDING_EXPIRATION_";

    public static final String INVALID_OR_DEFAULT_VALUE = "INVALID_OR_DEFAULT_VALUE";
    /**
     * Returned when no deadline is stored; isExpired treats that case as already expired.
     */
    public static final int INVALID_VALUE = -12987;
    public static final int SECOND = 1000;
    public static final int MINUTE = SECOND * 60;
    public static final int HOUR = MINUTE * 60;
    public static final int DAY = HOUR * 24;
    //export interface
    public interface OnExpiredListener {
        void onExpired(SlidingExpirationManager pSlidingExpirationManager);
    }
    //endregion

    //region VARIABLES
    private String mExValueKey;
    private String mTimeKey;
    private Context mCtx;
    private SharedPreferences mPrefs;

    private int mUnit;
    private long mMaxTime;

    private OnExpiredListener mListener;

    private Handler mHandler;
    private boolean mIsLoggingEnabled;
    //endregion

    //region INIT
    public SlidingExpirationManager(Context pCtx, String pTimeKey, String pExValueKey, int pTime, int pUnit) {
        // Keys are upper-cased here, so names that differ only in case share one stored entry.
        mTimeKey = pTimeKey.toUpperCase();
        mExValueKey = pExValueKey.toUpperCase();

        mCtx = pCtx;
        mUnit = pUnit;
        // Cast to long before multiplying so long windows do not overflow int: 30 * DAY is
        // 2,592,000,000 ms, which is beyond Integer.MAX_VALUE.
        mMaxTime = (long) pTime * pUnit;
        mPrefs = pCtx.getSharedPreferences(PREFIX, Context.MODE_PRIVATE);
        // The Handler binds to the Looper of the constructing thread, so polled checks and
        // listener calls run on that thread; constructing on a thread without a Looper throws.
        mHandler = new Handler();
        mIsLoggingEnabled = false;
    }

    /**
     * Clears the whole shared file, which removes the deadlines and values of every manager.
     */
    public static void clearAllSncPrefs(Context pCtx) {
        SharedPreferences.Editor prefsEditor = pCtx.getSharedPreferences(PREFIX, Context.MODE_PRIVATE).edit();
        prefsEditor.clear();
        prefsEditor.commit();
    }

    /**
     * Removes nothing: it writes the current time as the deadline for the given key, so that key
     * reads as expired from the next millisecond on. The name must already be upper-case, since no
     * conversion happens here.
     */
    public static void clearAllSncPrefsFor(Context pCtx, String pTimeKeyName) {
        DateTime dateTime = new DateTime(DateTimeZone.UTC);
        SharedPreferences.Editor prefsEditor = pCtx.getSharedPreferences(PREFIX, Context.MODE_PRIVATE).edit();
        prefsEditor.putLong(String.format("%s%s", PREFIX, pTimeKeyName), dateTime.getMillis());
        prefsEditor.commit();
    }

    //endregion

    //region PUBLIC METHODS
    public void setOnExpiredListener(OnExpiredListener pListener) {
        mListener = pListener;
    }

    /**
     * Does nothing and returns false without a listener. The first check runs at once on the
     * caller's thread, then once per second until expired. A call drops the pending check first,
     * so only one polling chain runs; stopExpirationCheck removes it.
     */
    public boolean startExpirationCheck() {
        boolean isStarted = false;
        if (mListener != null) {
            stopExpirationCheck();
            mTimeRunnable.run();
            isStarted = true;
        }
        return isStarted;
    }

    public void stopExpirationCheck() {
        if(mHandler != null) {
            mHandler.removeCallbacks(mTimeRunnable);
        }
    }
    //endregion

    //region PUBLIC METHODS - GETTERS - SETTERS
    public String getExpirationValue() {
        String value = mPrefs.getString(String.format("%s%s", PREFIX, mExValueKey), INVALID_OR_DEFAULT_VALUE);

        logMessage(String.format("%s %s", "getExpirationValue", String.valueOf(value)));
        return value;
    }

    public long getTimeOfExpirationValue() {
        long time = mPrefs.getLong(String.format("%s%s", PREFIX, mTimeKey), INVALID_VALUE);
        logMessage(String.format("%s %s", "getTimeOfExpirationValue", String.valueOf(time)));
        return time;
    }

    public long getTimeToExpireValue() {
        // A positive difference means the deadline has passed. Example: a deadline 90,500 ms ahead
        // gives -90500 / 1000 = -90, which is negated to 90 "left to expire". The sign is dropped,
        // so callers cannot tell the two cases apart from the result.
        long timeToExpire = (now() - getTimeOfExpirationValue()) / SECOND;
        String message = "left to expire";
        if(timeToExpire > 0) {
            message = "after expiration";
        } else {
            timeToExpire = timeToExpire * -1;
        }
        logMessage(String.format("%s %s second %s", "getTimeToExpireValue", String.valueOf(timeToExpire), message));
        return timeToExpire;
    }

    public boolean isExpired() {
        boolean isExpired = false;

        if(getTimeOfExpirationValue() == INVALID_VALUE) {
            isExpired = true;
        } else {
            // The comparison is strict: at exactly the deadline millisecond the value is not yet
            // expired.
            isExpired = now() > getTimeOfExpirationValue();
            // Called only for its log output; the result is discarded.
            getTimeToExpireValue();
        }

        logMessage(String.format("%s %s", "isExpired", String.valueOf(isExpired)));
        return isExpired;
    }

    public void slideExpiration() {
        slideExpiration(getExpirationValue());
    }

    /**
     * Sliding first means the immediate check in startExpirationCheck sees the fresh deadline and
     * keeps polling instead of firing.
     */
    public void slideExpirationAndRestartExpirationCheck() {
        slideExpiration(getExpirationValue());
        startExpirationCheck();
    }

    /**
     * Writes the deadline and the value in one synchronous commit, so a read right after sees
     * both.
     */
    public void slideExpiration(String pExValue) {
        DateTime dateTime = new DateTime(DateTimeZone.UTC);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putLong(String.format("%s%s", PREFIX, mTimeKey), dateTime.getMillis() + mMaxTime);
        prefsEditor.putString(String.format("%s%s", PREFIX, mExValueKey), pExValue);
        prefsEditor.commit();
    }

    /**
     * Sets the deadline to the current time, then notifies the listener at once rather than
     * waiting for the next poll.
     */
    public void expire() {
        DateTime dateTime = new DateTime(DateTimeZone.UTC);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putLong(String.format("%s%s", PREFIX, mTimeKey), dateTime.getMillis());
        prefsEditor.commit();

        if (mListener != null) {
            mListener.onExpired(this);
        }
    }

    public void setIsLoggingEnabled(boolean pEnable) {
        mIsLoggingEnabled = pEnable;
    }
    //endregion

    //region PRIVATE
    private long now() {
        return new DateTime(DateTimeZone.UTC).getMillis();
    }

    private void checkExpiration() {
        // Once expired, the runnable is not posted again, which ends the chain; otherwise it
        // reschedules itself one SECOND later.
        if (isExpired()) {
            if (mListener != null) {
                mListener.onExpired(this);
            }
        } else if (mHandler != null && mTimeRunnable != null) {
            mHandler.postDelayed(mTimeRunnable, SECOND);
        }
    }
    //endregion

    //region RUNNABLE
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            checkExpiration();
        }
    };
    //endregion

    /**
     * Shorter way how to log something.
     */
    private void logMessage(String pMessage) {
        if (mIsLoggingEnabled) {
            // The tag includes the value key, which keeps the log output of different managers
            // apart.
            Log.d(String.format("%s.%s: %s", "HD_WD", TAG, mExValueKey), pMessage);
        }
    }
}
