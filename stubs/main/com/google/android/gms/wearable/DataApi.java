package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' DataApi: a data item put while the link is up reaches the
 * listeners over the in-process link (see Wearable); with the link down it is stored nowhere.
 */
public class DataApi {

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Status status = Wearable.notConnectedStatus(client);
        if (status == null) {
            if (Wearable.isPeerConnected()) {
                Wearable.putDataItem(client, request);
            }
            status = new Status(0, null);
        }
        return new PendingResult<>(new DataItemResult(status));
    }

    public static class DataItemResult implements Result {
        private final Status mStatus;

        DataItemResult(Status status) {
            mStatus = status;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }
    }
}
