/*
 * Measures elapsed time between labelled points in one method and writes the intervals to the
 * debug log. start or reset records a first, unlabelled split. Each addSplit appends a
 * SystemClock.elapsedRealtime stamp with its label, and dumpToLog prints the gap before each split
 * and the total. setDisabled makes reset, addSplit and dumpToLog skip their work.
 */
package bribevan.android.weardialer.shared.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public class TimeLogger {

    private boolean mDisabled = false;
    private String mTag;
    private String mLabel;
    /**
     * These are parallel lists: index i of mSplits and of mSplitLabels describe the same split,
     * and index 0 is the start, with a null label.
     */
    ArrayList<Long> mSplits;
    ArrayList<String> mSplitLabels;

    public String getMethod() {
        return mLabel;
    }

    public void start(String method) {
        reset("HD_WD", method);
    }

    public void reset(String tag, String label) {
        mTag = tag;
        mLabel = label;
        reset();
    }

    public void reset() {
        if (!mDisabled) {
            if (mSplits == null) {
                mSplits = new ArrayList<Long>();
            } else {
                mSplits.clear();
                mSplitLabels.clear();
            }

            if (mSplitLabels == null) {
                mSplitLabels = new ArrayList<String>();
            } else {
                mSplitLabels.clear();
            }

            addSplit(null);
        }
    }

    public void addSplit(String splitLabel) {
        if (!mDisabled) {
            long now = SystemClock.elapsedRealtime();
            mSplits.add(now);
            mSplitLabels.add(splitLabel);
        }
    }

    /**
     * Example: splits at 1000, 1040 and 1100 ms labelled null, a and b print 40 ms, a, then 60 ms,
     * b, then end, 100 ms. Any exception, such as lists that were never created, is logged as an
     * error instead of being thrown.
     */
    public void dumpToLog() {
        if (!mDisabled) {
            Log.d(mTag, mLabel + ": begin"); //$NON-NLS-1$

            try {
                long first = mSplits.get(0);
                long now = first;

                for (int i = 1; i < mSplits.size(); i++) {
                    now = mSplits.get(i);
                    String splitLabel = mSplitLabels.get(i);
                    long prev = mSplits.get(i - 1);
                    Log.d(mTag, mLabel + ":      " + (now - prev) + " ms, " + splitLabel); //$NON-NLS-1$
                }

                Log.d(mTag, mLabel + ": end, " + (now - first) + " ms"); //$NON-NLS-1$
            } catch (Exception e) {
                Log.e(mTag, "TimeLogger.dumpToLog() error:" + e.getMessage()); //$NON-NLS-1$
            }
        }
    }

    public void setDisabled(boolean disabled) {
        this.mDisabled = disabled;
    }
}
