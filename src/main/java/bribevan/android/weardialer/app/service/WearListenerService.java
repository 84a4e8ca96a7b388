/*
 * Routes the phone's Wear Data Layer traffic into the watch's local stores and sends replies back
 * as data items. Messages carry commands. Ending a call becomes a local broadcast. Each delete
 * path clears part of SncWearContactManager. A log request reads the log and puts its tail back
 * under the response path. Data changes carry payloads: config goes to ConfigManager, contact and
 * image payloads are stored and the handled ids are put back, and recent calls and favorites are
 * stored without a reply. Every reply goes through putDataMap, which needs the WearableAPIHelper
 * created in onCreate and released in onDestroy.
 */
package bribevan.android.weardialer.app.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import bribevan.android.weardialer.app.ConfigManager;
import bribevan.android.weardialer.app.util.SncWearContactManager;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.util.LoggingUtil;
import bribevan.android.weardialer.shared.util.WearableAPIHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Watch-side half of the link. Acts only on the phone's paths: stores what the phone sends in
 * SncWearContactManager, hands config to ConfigManager, and answers the phone as data items.
 */
public class WearListenerService extends WearableListenerService {
    /**
     * Log tag for the lines this service writes.
     */
    private static final String TAG = "HD_WD";

    /**
     * Wraps the Wearable API connection; putDataMap asks it whether a node is connected and sends
     * through it, so it must exist before any reply is put.
     */
    private WearableAPIHelper mWearableAPIHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "WearListenerService.onCreate()");
        // The connection callbacks are empty and the node callback only logs, so nothing here
        // waits for a connection; putDataMap checks isNodeConnected itself each time.
        mWearableAPIHelper = new WearableAPIHelper(this, new WearableAPIHelper.WearableAPIHelperListener() {
            @Override
            public void onWearableAPIConnected(GoogleApiClient googleApiClient) {
            }

            @Override
            public void onWearableAPIConnectionSuspended(int cause) {
            }

            @Override
            public void onWearableAPIConnectionFailed(ConnectionResult connectionResult) {
            }

            @Override
            public void onNodeConnectionChanged(Node connectedNode, boolean isNodeConnected) {
                Log.d(TAG, "WearListenerService.onNodeConnectionChanged: is any node connected: " + isNodeConnected);
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "WearListenerService.onDestroy()");
        super.onDestroy();
        // Releases the helper built in onCreate; a reply put after this point has no helper to
        // use.
        mWearableAPIHelper.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        // Only the path picks the action; the message data is not read, and an unknown path does
        // nothing.
        String path = messageEvent.getPath();
        if (Const.PATH_PHONE_ACTION_END_CALL.equals(path)) {
            Log.d(TAG, "WearListenerService.onMessageReceived: " + path);
            // CallingActivity listens with registerReceiver for this action.
            sendBroadcast(new Intent(Const.PHONE_ACTION_END_CALL));
        } else if (Const.PATH_PHONE_ACTION_SNC_DELETE_ALL.equals(path)) {
            Log.d(TAG, "WearListenerService.onMessageReceived: " + path);
            SncWearContactManager.gi().deleteAll();
        } else if (Const.PATH_PHONE_ACTION_SNC_DELETE_CONTACT.equals(path)) {
            Log.d(TAG, "WearListenerService.onMessageReceived: " + path);
            SncWearContactManager.gi().deleteContacts();
        } else if (Const.PATH_PHONE_ACTION_SNC_DELETE_FAVORITES.equals(path)) {
            Log.d(TAG, "WearListenerService.onMessageReceived: " + path);
            SncWearContactManager.gi().deleteFavorites();
        } else if (Const.PATH_PHONE_ACTION_SNC_DELETE_RECENT.equals(path)) {
            Log.d(TAG, "WearListenerService.onMessageReceived: " + path);
            SncWearContactManager.gi().deleteRecent();
        } else if (Const.PATH_PHONE_ACTION_SNC_DELETE_IMAGES.equals(path)) {
            Log.d(TAG, "WearListenerService.onMessageReceived: " + path);
            SncWearContactManager.gi().deleteImages();
        } else if (Const.PATH_GET_LOG_FROM_WATCH_REQUEST.equals(path)) {
            Log.d(TAG, "WearListenerService.onMessageReceived: " + path);
            // Reading finishes in a callback, and the reply is put from there rather than from
            // onMessageReceived.
            LoggingUtil.readLog(getApplicationContext(), new LoggingUtil.LogStreamReader.OnLogReadFinishedListener() {
                @Override
                public void onReadFinished(String log) {
                    DataMap dataMap = new DataMap();
                    dataMap.putString(Const.KEY_LOG_FROM_WATCH, lastBytes(log, Const.MAX_LOG_SIZE_FROM_WATCH));
                    // The timestamp makes each reply differ from the last, so the Data Layer
                    // reports a change to the phone even when the log text is the same.
                    dataMap.putLong("timestamp", System.currentTimeMillis());
                    putDataMap(Const.PATH_GET_LOG_FROM_WATCH_RESPONSE, dataMap);
                }
            });
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        // The buffer's items are not usable once it is closed, so they are frozen into a list
        // first and the loop reads only that list.
        List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();

        for (DataEvent event : events) {
            // Deleted items carry no payload to store, so only changed items are handled.
            if (event.getType() != DataEvent.TYPE_CHANGED) continue;
            String path = event.getDataItem().getUri().getPath();

            if (Const.PATH_CONFIG.equals(path)) {
                Log.d(TAG, "WearListenerService.onDataChanged path: " + path);
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // The preference map and the payload string come from the same data item and are
                // handed over in one call.
                ConfigManager.getInstance().setConfigUpdate(dataMap.getDataMap(Const.DATA_KEY_CONFIG_PREFS), dataMap.getString(Const.DATA_KEY_PAYLOAD));
            } else if (Const.PATH_CONTACT_FROM_PHONE.equals(path)) {
                Log.d(TAG, "WearListenerService.onDataChanged path: " + path);
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // Stored and deleted ids both come back; the list is sent even when it is empty.
                List<String> ids = SncWearContactManager.gi().setContactsFromPhone(dataMap.getDataMap(Const.DATA_KEY_CONTACT_FROM_PHONE));
                sendIds(Const.PATH_WEAR_ACTION_SNC_COMPLETED, ids);
            } else if (Const.PATH_RECENT_FROM_PHONE.equals(path)) {
                Log.d(TAG, "WearListenerService.onDataChanged path: " + path);
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // The size tells how many indexed recent entries to read from the nested map; no
                // reply goes back for recent calls or favorites.
                SncWearContactManager.gi().setRecentFromPhone(dataMap.getDataMap(Const.DATA_KEY_RECENT_FROM_PHONE), dataMap.getInt(Const.KEY_RECENT_SIZE));
            } else if (Const.PATH_FAVORITES_FROM_PHONE.equals(path)) {
                Log.d(TAG, "WearListenerService.onDataChanged path: " + path);
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                SncWearContactManager.gi().setFavoritesFromPhone(dataMap.getStringArrayList(Const.KEY_FAVORITES_LIST));
            } else if (Const.PATH_LIST_OF_IMAGES_RESPONSE.equals(path)) {
                Log.d(TAG, "WearListenerService.onDataChanged path: " + path);
                DataMap dataMap = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                // The whole data map is passed because it holds COUNT and the indexed keys, not a
                // nested map.
                List<String> ids = SncWearContactManager.gi().setImagesFromPhone(dataMap);
                sendIds(Const.PATH_WEAR_ACTION_SNC_IMAGES_COMPLETED, ids);
            }
        }
    }

    /**
     * Answers the phone with the handled ids under idsFromWear (the phone clears their dirty flag).
     */
    private void sendIds(String path, List<String> ids) {
        DataMap dataMap = new DataMap();
        // putStringArrayList takes an ArrayList, so the list is copied into one.
        dataMap.putStringArrayList(Const.DATA_KEY_IDS_FROM_WEAR_AFTER_SNC, new ArrayList<>(ids));
        dataMap.putLong("timestamp", System.currentTimeMillis());
        putDataMap(path, dataMap);
    }

    /**
     * Same as the phone's answers: one connection attempt with a 500 ms wait when no node is
     * connected, then the put, or a log line when there is still no node.
     */
    private void putDataMap(String path, DataMap dataMap) {
        if (!mWearableAPIHelper.isNodeConnected()) {
            mWearableAPIHelper.connect();
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the connection check below still decides
                // whether the put happens.
                e.printStackTrace();
            }
        }

        if (mWearableAPIHelper.isNodeConnected()) {
            Log.d(TAG, "WearListenerService.putDataMap send " + path);
            mWearableAPIHelper.putDataMap(path, dataMap, null);
        } else {
            Log.e(TAG, "WearListenerService.putDataMap no connected node - send was canceled " + path);
        }
    }

    /**
     * The end of the log, at most maxBytes bytes in UTF-8 (the newest lines are last).
     */
    private static String lastBytes(String log, int maxBytes) {
        // A null log still yields a reply, with an empty string under the log key.
        if (log == null) return "";
        Charset utf8 = Charset.forName("UTF-8");
        byte[] bytes = log.getBytes(utf8);
        // Example: maxBytes 1000 and a log of 1500 bytes gives start 500, so the first 500 bytes
        // are dropped.
        if (bytes.length <= maxBytes) return log;
        int start = bytes.length - maxBytes;
        // do not start inside a multi-byte character
        while (start < bytes.length && (bytes[start] & 0xC0) == 0x80) start++;
        // If byte 500 is a continuation byte (top bits 10), start moves to 501 and the result
        // holds 999 bytes, so it never exceeds maxBytes and never begins in the middle of a
        // character.
        return new String(Arrays.copyOfRange(bytes, start, bytes.length), utf8);
    }
}
