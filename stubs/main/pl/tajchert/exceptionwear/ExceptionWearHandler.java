// Stand-in for ExceptionWear's pl.tajchert.exceptionwear.ExceptionWearHandler (not served): receives
// an exception that a watch reported, with the data map it came in (device fields).
package pl.tajchert.exceptionwear;

import com.google.android.gms.wearable.DataMap;

public interface ExceptionWearHandler {
    void handleException(Throwable throwable, DataMap map);
}
