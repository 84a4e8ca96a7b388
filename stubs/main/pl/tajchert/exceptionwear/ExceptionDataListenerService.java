// Stand-in for ExceptionWear's pl.tajchert.exceptionwear.ExceptionDataListenerService (not served):
// the phone's listener for crash reports from the watch. A data item on PATH carries the
// Java-serialized Throwable as the bytes of an Asset under KEY_EXCEPTION plus the device fields ("board",
// "fingerprint", "model", "manufacturer", "product"); it is rebuilt and handed to the handler.
package pl.tajchert.exceptionwear;

import android.util.Log;

import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class ExceptionDataListenerService extends WearableListenerService {

    private static final String TAG = "ExceptionWear-stub";

    public static final String PATH = "/exceptionwear/wear_error";
    public static final String KEY_EXCEPTION = "exception";

    private static volatile ExceptionWearHandler sHandler;

    public static void setHandler(ExceptionWearHandler handler) {
        sHandler = handler;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        for (DataEvent event : events) {
            if (event.getType() == DataEvent.TYPE_CHANGED && PATH.equals(event.getDataItem().getUri().getPath())) {
                DataMap map = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(map.getAsset(KEY_EXCEPTION).getData()))) {
                    Throwable throwable = (Throwable) in.readObject();
                    Log.w(TAG, "exception from " + map.getString("manufacturer") + " " + map.getString("model"), throwable);
                    if (sHandler != null) {
                        sHandler.handleException(throwable, map);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "cannot read the exception sent by the watch", e);
                }
            }
        }
    }
}
