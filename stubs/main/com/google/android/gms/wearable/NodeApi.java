/*
 * Lists the peer only while the client and link are up; unlike Play services, this stub never
 * reports more than one connected node.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play services' NodeApi: the peer node while the link is up (see Wearable). */
public class NodeApi {

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        Status status = Wearable.notConnectedStatus(client);
        List<Node> nodes = new ArrayList<>();
        if (status == null && Wearable.isPeerConnected()) {
            nodes.add(Wearable.peerNode(client));
        }
        return new PendingResult<>(new GetConnectedNodesResult(status != null ? status : new Status(0, null), nodes));
    }

    public static class GetConnectedNodesResult implements Result {
        private final Status mStatus;
        private final List<Node> mNodes;

        GetConnectedNodesResult(Status status, List<Node> nodes) {
            mStatus = status;
            mNodes = nodes;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        public List<Node> getNodes() {
            return mNodes;
        }
    }
}
