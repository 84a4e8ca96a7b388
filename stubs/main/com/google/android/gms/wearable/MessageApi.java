package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' MessageApi: a message to the peer node goes over the
 * in-process link (see Wearable); to any other node, or with the link down, it fails.
 */
public class MessageApi {

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Status status = Wearable.notConnectedStatus(client);
        if (status == null) {
            if (Wearable.isPeerConnected() && Wearable.peerNode(client).getId().equals(nodeId)) {
                Wearable.sendMessage(client, path, data);
                status = new Status(0, null);
            } else {
                status = new Status(4000, "Target node not connected: " + nodeId);
            }
        }
        return new PendingResult<>(new SendMessageResult(status));
    }

    public static class SendMessageResult implements Result {
        private final Status mStatus;

        SendMessageResult(Status status) {
            mStatus = status;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }
    }
}
