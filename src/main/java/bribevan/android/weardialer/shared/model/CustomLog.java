/*
 * Holds a tag and a log text, both fixed by the constructor and read back through getTag and
 * getLog.
 */
package bribevan.android.weardialer.shared.model;

public class CustomLog {

    private String mLogName;

    private String mUser;

    private String mDescription;

    private String mLogglyTag;

    private String mLog;

    public CustomLog(String aTag, String aLog) {
        mLogglyTag = aTag;
        mLog = aLog;
    }

    public String getTag() {
        return mLogglyTag;
    }

    public String getLog() {
        return mLog;
    }
}
