/*
 * Sends a text log with a device header to a remote bulk-log HTTP endpoint on a background thread,
 * making up to three attempts. The constructor reads the package name, version and Android release
 * once into fields. sendAsync starts a thread that calls sendWithBackoff, which builds the body
 * with createLog, posts it and stores the attempt's status text in mLastStatus. When the attempts
 * end, the optional listener hears success or failure on that worker thread. getTruncatedLog is
 * public and static, and cuts a log down to its last bytes.
 */
package bribevan.android.weardialer.shared.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.CustomLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class LogSender {

    private static String TAG = "LogSender";
    private static String UTF8 = "UTF-8";

    public static final String TYPE_PHONE = "PHONE_LOG";
    public static final String TYPE_WATCH = "WATCH_LOG";

    private OnCustomSenderEndListener mListener;
    private Context mContext;
    private String mSendContext;
    private String mVersion;
    private int mVersionCode;
    private String mPackage;
    private String mAndroid;
    private Thread mThread;
    /**
     * Set when all three attempts fail. It is read after the retry loop to choose between onFailed
     * and onSuccess.
     */
    private boolean mLastAttemptFailed;
    /**
     * Status text of the latest attempt, written at the end of sendWithBackoff and passed to
     * onFailed. It is null until an attempt has run.
     */
    private String mLastStatus;

    public interface OnCustomSenderEndListener {
        void onSuccess();

        void onFailed(String statusText);
    }

    public void setOnCustomSenderEndListener(OnCustomSenderEndListener listener) {
        mListener = listener;
    }

    public LogSender(Context ctx) {
        mContext = ctx;

        init();
    }

    /**
     * Any false result from sendWithBackoff is retried, including an empty tag or an empty log.
     * Those cases also take three attempts and end in onFailed.
     */
    public void sendAsync(final CustomLog item) {

        stopThread(mThread);

        mThread = new Thread() {
            @Override
            public void run() {

                boolean canContinue = false;
                int attempt = 0;
                // Each send starts without the failure of an earlier one.
                mLastAttemptFailed = false;

                while (!canContinue) {
                    attempt++;
                    canContinue = sendWithBackoff(item);
                    logMessage(String.format("sendAsync sending log with back off attempt: %s, canContinue: %s", //$NON-NLS-1$
                            String.valueOf(attempt), String.valueOf(canContinue)));

                    // The third attempt ends the loop whatever its result. Trace: fail, sleep 150
                    // ms; fail, sleep 300 ms; fail, flag the failure and stop, about 450 ms of
                    // waiting in all.
                    if (attempt == 3) {

                        if (!canContinue) {
                            mLastAttemptFailed = true;
                        }

                        canContinue = true;
                    }

                    if (!canContinue) {
                        try {
                            logMessage(String.format("endAsync sending log with back off - sleep - %s ms", //$NON-NLS-1$
                                    String.valueOf(attempt * 150)));
                            Thread.sleep(attempt * 150);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the sleep short, and the loop goes on to the
                            // next attempt.
                            e.printStackTrace();
                        }
                    }
                }

                // The listener is called on this worker thread, not on the thread that called
                // sendAsync.
                if (mListener != null) {

                    if (mLastAttemptFailed) {
                        mListener.onFailed(mLastStatus);
                    } else {
                        mListener.onSuccess();
                    }
                }

                stopThread(this);
            }
        };

        mThread.start();
    }

    private void stopThread(Thread thread) {
    }

    /**
     * If the package lookup throws, the fields it would set stay null and createLog leaves those
     * header lines out.
     */
    private void init() {

        mLastStatus = null;
        mLastAttemptFailed = false;

        try {
            mPackage = mContext.getPackageName();
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mPackage, 0);
            if (pInfo != null) {
                mVersion = pInfo.versionName;
                mVersionCode = pInfo.versionCode;
                mAndroid = Build.VERSION.RELEASE;
            }
        } catch (Exception e) {
            e.printStackTrace();

            logMessage("Cannot obtain some device info " + e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Returns true only for a 2xx response. A missing tag, an empty log, a non-2xx status, a null
     * response or any exception all return false, with a matching message left in mLastStatus.
     */
    private boolean sendWithBackoff(CustomLog item) {

        String sURL = null;
        DefaultHttpClient client = null;
        HttpPost post = null;
        HttpEntity entity = null;
        boolean ret = false;
        String textToShow = null;

        try {

            if (!TextUtils.isEmpty(item.getTag())) {
                // The tag becomes the last path segment of the endpoint, followed by a slash.
                sURL = String.format("%s%s/", "http://logs-01.loggly.com/bulk//YOUR_LOGGLY_TOKEN/tag/", item.getTag()); //$NON-NLS-1$

                try {
                    String log = createLog(item);

                    // The header alone makes the built text non-empty, so it is the item.getLog()
                    // check that stops an empty log from being sent.
                    if (log.length() <= 0 || TextUtils.isEmpty(item.getLog())) {
                        textToShow = "Custom log length is 0, no data to send"; //$NON-NLS-1$
                        logMessage(textToShow);
                    } else {

                        // A new client is made for each attempt and is shut down in the finally
                        // block below.
                        client = new DefaultHttpClient();
                        post = new HttpPost(sURL);
                        post.setEntity(new StringEntity(log, UTF8));

                        HttpResponse resp = client.execute(post);

                        if (resp != null && resp.getStatusLine() != null) {

                            int iStatus = resp.getStatusLine().getStatusCode();
                            entity = resp.getEntity();

                            if (iStatus >= 200 && iStatus < 300) {
                                ret = true;
                                textToShow = "Custom log was send successfully"; //$NON-NLS-1$
                                logMessage(textToShow);
                            } else {
                                textToShow = String.format("Cannot send custom log status code: %s reason %s", //$NON-NLS-1$
                                        String.valueOf(iStatus), resp.getStatusLine().getReasonPhrase());
                                logMessage(textToShow);
                            }

                        } else {
                            textToShow = "Cannot send custom log IO error"; //$NON-NLS-1$
                            logMessage(textToShow);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    textToShow = String.format("Cannot send custom log error: %s", e.getMessage()); //$NON-NLS-1$
                    logMessage(textToShow);
                }
            } else {
                textToShow = "Cannot send custom log not tag is empty"; //$NON-NLS-1$
                logMessage(textToShow);
            }
        } finally {

            // This cleanup runs on every path. The response body is drained, the request
            // aborted and the attempt's client shut down so the connection is released.
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (post != null && !post.isAborted()) {
                post.abort();
            }

            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        mLastStatus = textToShow;

        return ret;
    }

    /**
     * Builds a plain-text body: a header with the date, manufacturer and model, plus whichever of
     * package, version and Android release are known, then a blank line, then the log cut to
     * Const.MAX_LOG_SIZE bytes. For an empty log the truncation returns null, which StringBuilder
     * appends as the text null.
     */
    private String createLog(CustomLog item) {

        StringBuilder res = new StringBuilder();
        Date now = new Date();

        try {

            res.append("------------------ PHONE DEVICE--------------" + "\n"); //$NON-NLS-1$
            res.append("Date: " + now + "\n"); //$NON-NLS-1$
            res.append("Manufacturer: " + Build.MANUFACTURER + "\n"); //$NON-NLS-1$
            res.append("Model: " + Build.MODEL + "\n"); //$NON-NLS-1$

            if (!TextUtils.isEmpty(mPackage)) {
                res.append("Package: " + mPackage + "\n"); //$NON-NLS-1$
            }

            if (!TextUtils.isEmpty(mVersion)) {

                String verString = mVersion;

                // Example: versionName 1.2 with versionCode 7 gives Version: 1.2 (7).
                if (mVersionCode >= 0) {
                    verString += " (" + mVersionCode + ")";
                }

                res.append("Version: " + verString + "\n"); //$NON-NLS-1$
            }

            if (!TextUtils.isEmpty(mAndroid)) {
                res.append("Android: " + mAndroid + "\n"); //$NON-NLS-1$
            }

            res.append("\n");

            res.append(getTruncatedLog(item.getLog(), Const.MAX_LOG_SIZE));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res.toString();
    }

    /**
     * Keeps the tail of the log, measured in UTF-8 bytes rather than characters. Example: a
     * 10-byte log with sizeInBytes 4 decodes bytes 6 to 9, while a log of 4 bytes or fewer comes
     * back unchanged. Returns null for a null or empty log.
     */
    public static String getTruncatedLog(String log, int sizeInBytes) {

        String resp = null;

        try {
            if (!TextUtils.isEmpty(log)) {

                byte[] bytes = log.getBytes(UTF8);

                // keep only the last sizeInBytes bytes
                if (bytes != null && bytes.length > sizeInBytes) {
                    resp = new String(bytes, bytes.length - sizeInBytes, sizeInBytes, UTF8);
                } else {
                    resp = log;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resp;
    }

    private void logMessage(String message){
        // Logs under the HD_WD tag, which LoggingUtil.LogStreamReader filters on, so these lines
        // appear in logs read back later.
        Log.d("HD_WD", String.format("%s - %s", TAG, message)); //$NON-NLS-1$
    }
}
