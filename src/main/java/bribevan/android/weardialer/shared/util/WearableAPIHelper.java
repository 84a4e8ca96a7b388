package bribevan.android.weardialer.shared.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Owns one Wearable GoogleApiClient for its caller (phone or watch side). It connects on creation,
 * looks up the connected node once connected, and sends data maps and messages to that node. All
 * listener callbacks arrive on the main thread.
 */
public class WearableAPIHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "HD_WD";

    public interface WearableAPIHelperListener {
        void onWearableAPIConnected(GoogleApiClient googleApiClient);

        void onWearableAPIConnectionSuspended(int cause);

        void onWearableAPIConnectionFailed(ConnectionResult connectionResult);

        /**
         * connectedNode is null when no node is connected.
         */
        void onNodeConnectionChanged(Node connectedNode, boolean connected);
    }

    private final WearableAPIHelperListener mListener;

    private final GoogleApiClient mGoogleApiClient;

    // read from the data layer's delivery thread too
    private volatile Node mConnectedNode;

    public WearableAPIHelper(Context context, WearableAPIHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Connects the client, or, when it is connected already, checks the connected node again.
     */
    public void connect() {
        if (mGoogleApiClient.isConnected()) {
            checkForConnectedNodes();
        } else {
            mGoogleApiClient.connect();
        }
    }

    public void onDestroy() {
        mGoogleApiClient.disconnect();
        mConnectedNode = null;
    }

    /**
     * Asks the node API for the connected node and reports it. Without a connected client it
     * connects first; onConnected then checks.
     */
    public void checkForConnectedNodes() {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
            return;
        }
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                List<Node> nodes = result.getNodes();
                mConnectedNode = nodes.isEmpty() ? null : nodes.get(0);
                Log.d(TAG, "WearableAPIHelper.checkForConnectedNodes connected nodes: " + nodes.size());
                mListener.onNodeConnectionChanged(mConnectedNode, mConnectedNode != null);
            }
        });
    }

    public boolean isNodeConnected() {
        return mGoogleApiClient.isConnected() && mConnectedNode != null;
    }

    /**
     * Puts the map as the data item at path. callback may be null.
     */
    public void putDataMap(String path, DataMap dataMap, ResultCallback<DataApi.DataItemResult> callback) {
        Log.d(TAG, "WearableAPIHelper.putDataMap: " + path);
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(dataMap);
        PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(mGoogleApiClient, request.asPutDataRequest());
        if (callback != null) {
            pendingResult.setResultCallback(callback);
        }
    }

    /**
     * Sends the message to the connected node; without one, the callback gets the failed status.
     * callback may be null.
     */
    public void putMessage(String path, byte[] payload, ResultCallback<MessageApi.SendMessageResult> callback) {
        Node node = mConnectedNode;
        Log.d(TAG, "WearableAPIHelper.putMessage: " + path + " to node: " + (node != null ? node.getDisplayName() : "none"));
        PendingResult<MessageApi.SendMessageResult> pendingResult = Wearable.MessageApi.sendMessage(mGoogleApiClient,
                node != null ? node.getId() : null, path, payload);
        if (callback != null) {
            pendingResult.setResultCallback(callback);
        }
    }

    /**
     * The bitmap as a PNG asset.
     */
    public Asset toAsset(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Asset.createFromBytes(stream.toByteArray());
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "WearableAPIHelper.onConnected");
        mListener.onWearableAPIConnected(mGoogleApiClient);
        checkForConnectedNodes();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "WearableAPIHelper.onConnectionSuspended: " + cause);
        mConnectedNode = null;
        mListener.onWearableAPIConnectionSuspended(cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "WearableAPIHelper.onConnectionFailed");
        mConnectedNode = null;
        mListener.onWearableAPIConnectionFailed(connectionResult);
    }
}
