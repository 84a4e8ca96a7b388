/*
 * Reads this app's lines from the device log and hands log text to LogSender, with each step on
 * its own thread. readLog runs logcat, and LogStreamReader collects the lines that carry HD_WD and
 * passes the text to its listener. sendLogData starts a LogDataSender thread that calls sendLog.
 * sendLog wraps the text in a CustomLog and calls LogSender.sendAsync, so the send runs on yet
 * another thread and the result listener is called from there.
 */
package bribevan.android.weardialer.shared.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import bribevan.android.weardialer.shared.model.CustomLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LoggingUtil {

    private static final String TAG = "LoggingUtil";

    /**
     * Returns at once. The outcome reaches the listener only through LogSender, and never if
     * logData is empty.
     */
    public static void sendLogData(Context context, String tag, String logData,
            LogSender.OnCustomSenderEndListener listener) {

        try {
            logMessage(String.format("sendLogData - start preparing data")); //$NON-NLS-1$

            LogDataSender dataSender = new LogDataSender(context, logData, tag);
            dataSender.setListener(listener);
            Thread t = new Thread(dataSender, "LogDataSender"); //$NON-NLS-1$
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(String.format("sendLogData - Exception ex: %s", e.getMessage())); //$NON-NLS-1$
        }
    }

    public static void readLog(Context context, LogStreamReader.OnLogReadFinishedListener listener) {

        try {
            logMessage(String.format("readLog - start preparing data")); //$NON-NLS-1$

            // -d dumps the current log buffer and exits, so the stream ends and the reader's loop
            // can finish. -v time puts a timestamp before each line.
            Process p = Runtime.getRuntime().exec("logcat -d -v time");
            LogStreamReader lsr = new LogStreamReader(context, p.getInputStream());
            lsr.setListener(listener);
            Thread t = new Thread(lsr, "LogStreamReader");//$NON-NLS-1$
            t.start();
        } catch (IOException e) {
            e.printStackTrace();
            logMessage(String.format("readLog - IOException ex: %s", e.getMessage())); //$NON-NLS-1$
        } catch (Exception e) {
            e.printStackTrace();
            logMessage(String.format("readLog - Exception ex: %s", e.getMessage())); //$NON-NLS-1$
        }
    }

    /**
     * A null or empty log starts no sender, so the listener is never called in that case.
     */
    private static void sendLog(Context context, String log, String tag,
            LogSender.OnCustomSenderEndListener listener) {

        if (!TextUtils.isEmpty(log)) {
            CustomLog customLog = new CustomLog(tag, log);
            LogSender sender = new LogSender(context);
            sender.setOnCustomSenderEndListener(listener);

            logMessage(String.format("sendLog - sendAsync invoked")); //$NON-NLS-1$
            sender.sendAsync(customLog);
        } else {
            logMessage(String.format("sendLog - no data to send")); //$NON-NLS-1$
        }
    }

    public static class LogStreamReader implements Runnable {

        private OnLogReadFinishedListener mListener;
        private BufferedReader reader;
        private StringBuilder sb;
        private Context context;

        public interface OnLogReadFinishedListener {
            void onReadFinished(String log);
        }

        public LogStreamReader(Context context, InputStream is) {
            this.context = context;
            sb = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(is));
        }

        public void setListener(OnLogReadFinishedListener listener) {
            mListener = listener;
        }

        /**
         * Runs on its own thread and calls the listener from there. On an IOException the listener
         * is not called.
         */
        public void run() {

            try {

                String line;
                // keep only this app's own log lines
                while ((line = reader.readLine()) != null) {
                    // The match is a substring test anywhere in the line, so it also catches the
                    // tag inside message text.
                    if (line.contains("HD_WD")) {
                        sb.append(line + "\n"); //$NON-NLS-1$
                    }
                }
                reader.close();

                logMessage(String.format("LogStreamReader run - end preparing data")); //$NON-NLS-1$

                // The result is empty, not null, when no line matched.
                String log = sb.toString();

                if (mListener != null) {
                    mListener.onReadFinished(log);
                }
            } catch (IOException e) {
                logMessage(String.format("LogStreamReader run - IOException ex: %s", e.getMessage())); //$NON-NLS-1$
                e.printStackTrace();
            }
        }
    }

    private static class LogDataSender implements Runnable {

        private Context mContext;
        private String mLog;
        private String mTag;
        private LogSender.OnCustomSenderEndListener mListener;

        public LogDataSender(Context context, String log, String tag) {
            mLog = log;
            mContext = context;
            mTag = tag;
        }

        public void setListener(LogSender.OnCustomSenderEndListener listener) {
            mListener = listener;
        }

        /**
         * Exceptions raised while setting up the sender are only logged here; they are not passed
         * to the listener.
         */
        public void run() {

            try {
                logMessage(String.format("LogDataSender run - send log data")); //$NON-NLS-1$
                sendLog(mContext, mLog, mTag, mListener);
            } catch (Exception e) {
                logMessage(String.format("LogDataSender run - Exception ex: %s", e.getMessage())); //$NON-NLS-1$
                e.printStackTrace();
            }
        }
    }

    public void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        logMessage(message);
    }

    private static void logMessage(String message) {
        Log.d("HD_WD", String.format("%s: %s", TAG, message)); //$NON-NLS-1$
    }
}
