package bribevan.android.weardialer.shared.util;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A lazily created single instance that keeps one TimeLogger per method name. Names are matched
 * ignoring case.
 */
public class TLManager {

    private static TLManager instance;

    ArrayList<TimeLogger> mLoggers = new ArrayList<>();

    public static TLManager gi() {
        if (instance == null) {
            instance = new TLManager();
        }
        return instance;
    }

    private TLManager() {
        //empty constructor
    }

    public void start(String method) {
        TimeLogger tm = getLogger(method);
        tm.start(method);
    }

    /**
     * Matches on the label that start sets. A method with no logger yet gets a started one, so a
     * split or dump before start has lists to work on.
     */
    private TimeLogger getLogger(String method) {

        TimeLogger tm = null;

        if (mLoggers.size() > 0) {

            for (int i = 0; i < mLoggers.size(); i++) {
                TimeLogger timeLogger = mLoggers.get(i);

                if (timeLogger != null && !TextUtils.isEmpty(timeLogger.getMethod()) && timeLogger.getMethod().equalsIgnoreCase(method)) {
                    tm = timeLogger;
                    break;
                }
            }
        }

        if(tm == null){
            tm = new TimeLogger();
            tm.start(method);
            mLoggers.add(tm);
        }

        return tm;
    }

    public void addSplit(String splitLabel, String method) {
        TimeLogger tm = getLogger(method);
        tm.addSplit(splitLabel);
    }

    public void dumpToLog(String method) {
        TimeLogger tm = getLogger(method);
        tm.dumpToLog();
    }
}
