package bribevan.android.weardialer.app.utils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.wearable.DataMap;

import pl.tajchert.exceptionwear.ExceptionWearHandler;

/**
 * Hands an exception reported by the watch to Crashlytics, after a log line naming the watch.
 */
public class CustomHandlerCrashlytics implements ExceptionWearHandler {

    @Override
    public void handleException(Throwable throwable, DataMap map) {
        Crashlytics.log("Wear exception - board: " + map.getString("board") + ", fingerprint: " + map.getString("fingerprint")
                + ", model: " + map.getString("model") + ", manufacturer: " + map.getString("manufacturer")
                + ", product: " + map.getString("product"));
        Crashlytics.logException(throwable);
    }
}
