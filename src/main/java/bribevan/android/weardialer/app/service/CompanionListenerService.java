/*
 * Runs on the phone as a Wear data-layer listener that carries out call and sync requests from a
 * paired watch and pushes the results back. Watch messages arrive in onMessageReceived and data
 * items in onDataChanged. Call requests go to the telephony and audio system services, while sync
 * requests go to the shared SncContactManager singleton. That manager calls back into the
 * OnSncEndListener methods with cursor results, which are packed into DataMaps and put on the
 * watch through the single WearableAPIHelper created in onCreate. Local components learn of
 * finished syncs and watch logs through plain broadcasts, and onStartCommand lets them trigger the
 * same sync actions by intent action.
 */
package bribevan.android.weardialer.app.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.weardialer.app.App;
import bribevan.android.weardialer.app.R;
import bribevan.android.weardialer.app.utils.ActionManager;
import bribevan.android.weardialer.app.utils.ConnectivityManager;
import bribevan.android.weardialer.app.utils.DataMapUtil;
import bribevan.android.weardialer.app.utils.SharedPreferencesUtil;
import bribevan.android.weardialer.app.utils.SncContactManager;
import bribevan.android.weardialer.shared.Const;
import bribevan.android.weardialer.shared.model.ConfigItem;
import bribevan.android.weardialer.shared.model.ImageItem;
import bribevan.android.weardialer.shared.model.RecentItem;
import bribevan.android.weardialer.shared.model.SncImageState;
import bribevan.android.weardialer.shared.model.SncResult;
import bribevan.android.weardialer.shared.model.SncState;
import bribevan.android.weardialer.shared.util.WearableAPIHelper;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with SncContactManager in onCreate and removes itself in release, so the
 * manager reports sync results here only while the service exists. Each outgoing data path follows
 * the same pattern: build a DataMap, connect the helper if no node is connected, wait briefly, and
 * drop the send if the node is still not connected.
 */
public class CompanionListenerService extends WearableListenerService implements SncContactManager.OnSncEndListener {
    private static final String TAG = "HD_WD";

    /**
     * Shared by every outgoing message and data put. It is assigned at the end of onCreate, so
     * code reached before that point sees null, which is why the connectivity callback and
     * putMessage test it.
     */
    private WearableAPIHelper mWearableAPIHelper;

    /**
     * Watches network changes; its receiver is registered in onCreate and unregistered in release.
     */
    private ConnectivityManager mConnectivityManager;
    private Location mLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "CompanionListenerService.onCreate()");

        // Both singletons are handed the application context, so what they hold does not depend on
        // this service instance.
        ActionManager.getInstance().setContext(getApplicationContext());
        SncContactManager.gi().setContext(getApplicationContext());
        // Makes this service the target of the manager's sync callbacks; removeOnSncEndListener in
        // release undoes this.
        SncContactManager.gi().setOnSncEndListener(this);
        mConnectivityManager = new ConnectivityManager();

        mConnectivityManager.setOnConnectedListener(new ConnectivityManager.OnConnectedListener() {

            @Override
            public void onConnectingEnd(boolean isConnected, ConnectivityManager.NetworkTypeEnum connectionType) {
                // Only a change to connected is forwarded to the watch; losing the network is just
                // logged.
                if (isConnected) {
                    // The helper can still be null if the receiver fires before onCreate finishes.
                    // The notice is only useful with a watch node connected; otherwise it is
                    // dropped, not queued.
                    if (mWearableAPIHelper != null && mWearableAPIHelper.isNodeConnected()) {
                        String internetConnectedPath = "/WearDialer/InternetConnected";
                        // The message is sent with a null payload, and the callback only logs,
                        // whatever the result.
                        mWearableAPIHelper.putMessage(internetConnectedPath, null, new ResultCallback<MessageApi.SendMessageResult>() {
                            @Override
                            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                Log.d(TAG, "CompanionListenerService > onConnectingEnd > mConnectivityManager - PATH_INTERNET_CONNECTED called");
                            }
                        });
                    }
                    Log.d(TAG, String.format("CompanionListenerService > onConnectingEnd > mConnectivityManager onConnectingEnd connected %s", String.valueOf(connectionType)));
                } else {
                    Log.d(TAG, "CompanionListenerService > onConnectingEnd rmConnectivityManager onConnectingEnd not connected");
                }
            }
        });
        // The service itself is the registering context, so the same object must be passed when
        // unregistering in release.
        mConnectivityManager.registerConnectionStateChangeReceiver(this);

        // Created last in onCreate. release() dereferences it without a null check and relies on
        // this assignment having run.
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

            // This callback only logs. No field here tracks the node state, because every send
            // path calls isNodeConnected again itself.
            @Override
            public void onNodeConnectionChanged(Node connectedNode, boolean isNodeConnected) {
                if (connectedNode != null) {
                    Log.d(TAG, "CompanionListenerService.onNodeConnectionChanged: is any node Connected: " + isNodeConnected + " node name:" + connectedNode.getDisplayName());
                } else {
                    Log.d(TAG, "CompanionListenerService.onNodeConnectionChanged: is any node connected: " + isNodeConnected);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "CompanionListenerService.onDestroy()");
        // release runs after the parent teardown and undoes the three registrations made in
        // onCreate.
        super.onDestroy();
        release();

    }

    /**
     * Unregisters the receiver and the sync listener registered in onCreate so neither is left
     * attached after the service is gone.
     */
    private void release() {
        SncContactManager.gi().removeOnSncEndListener(this);
        mWearableAPIHelper.onDestroy();
        if (mConnectivityManager != null) {
            mConnectivityManager.unregisterConnectionStateChangeReceiver(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and the two manual config actions skip every branch here and go straight
        // to the parent implementation without handling.
        if (intent != null &&!"ACTION_MANUAL_CONFIG_RESYNC".equals(intent.getAction())
                && !"ACTION_MANUAL_CONFIG_RESET_TO_DEFULT".equals(intent.getAction())) {

            // Ending a call first notifies the watch and then refreshes recent calls, the same
            // pairing the watch-initiated EndCall message uses.
            if ("PHONE_ACTION_END_CALL".equals(intent.getAction())) {
                sendMessage("/WearDialer/PhoneEndCall");
                SncContactManager.gi().startSyncRecent();
                Log.d(TAG, "CompanionListenerService.onStartCommand  + startSyncRecent from : PATH_PHONE_ACTION_END_CALL ");
            } else if ("ACTION_MANUAL_SNC_UPDATE".equals(intent.getAction())) {
                SncContactManager.gi().startContactSync();
            } else   if ("ACTION_MANUAL_SNC_IMAGES".equals(intent.getAction())) {
                SncContactManager.gi().startSyncImages();
            }   else if ("ACTION_MANUAL_SNC_FAVORITE".equals(intent.getAction())) {
                SncContactManager.gi().startSyncFavorite();
            }  else if ("ACTION_MANUAL_SNC_RESET_CONTACT".equals(intent.getAction())) {
                SncContactManager.gi().deleteContacts();
            }   else if ("ACTION_MANUAL_SNC_RESET_RECENT".equals(intent.getAction())) {
                SncContactManager.gi().deleteRecent();
            }    else if ("ACTION_MANUAL_SNC_RESET_FAVORITE".equals(intent.getAction())) {
                SncContactManager.gi().deleteFavorites();
            }   else if ("ACTION_MANUAL_SNC_RESET_IMAGES".equals(intent.getAction())) {
                SncContactManager.gi().deleteImages();
            }   else if ("ACTION_MANUAL_SNC_RECENT".equals(intent.getAction())) {
                SncContactManager.gi().startSyncRecent();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showMessage(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches on the exact message path; a path that matches none of the branches is only
     * logged.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        Log.d(TAG, "CompanionListenerService.MessageReceived: " + messageEvent.getPath());
        // The payload is decoded once, using the platform default charset, and stays null when the
        // message has no bytes, so each handler that needs it must test for empty.
        String payLoad = null;
        if (messageEvent.getData() != null && messageEvent.getData().length > 0) {
            try {
                payLoad = new String(messageEvent.getData());
            } catch (Exception e) {
                Log.e(TAG, "CompanionListenerService.MessageReceived: error while getting payload of " + messageEvent.getPath() + ", e:" + e.getMessage());
            }
        }

        // A call needs a non-empty payload holding the number. For example, the bytes of 5551234
        // lead to dialing tel:5551234, while an empty payload is dropped without a log line.
        if (messageEvent.getPath().equals("/WearDialer/MakeCall")) {
            if (!TextUtils.isEmpty(payLoad)) {
                makeCall(payLoad);
            }
        } else if (messageEvent.getPath().equals("/WearDialer/EndCall")) {
            // The recent sync starts after the hang-up attempt whether or not that attempt
            // succeeded, because the boolean from endCall is ignored.
            endCall();
            SncContactManager.gi().startSyncRecent();
            Log.d(TAG, "CompanionListenerService.MessageReceived  + startSyncRecent from PATH_ACTION_END_CALL");
        } else if (messageEvent.getPath().equals("/WearDialer/SpeakerOff")) {
            setSpeaker(false);
        } else if (messageEvent.getPath().equals("/WearDialer/SpeakerOn")) {
            setSpeaker(true, true);
        } else  if (messageEvent.getPath().equals("/WearDialer/ConfigResync")) {
            // A resync requested by the watch always sends stored preferences (isDefault false)
            // and echoes the message payload back inside the config data item.
            resyncConfig(false, payLoad);
        } else  if (messageEvent.getPath().equals("/WearDialer/RecentResync")) {
            SncContactManager.gi().startSyncRecent();
            Log.d(TAG, "CompanionListenerService.MessageReceived  + startSyncRecent from PATH_RECENT_RESYNC");
        } else  if (messageEvent.getPath().equals("/WearDialer/FavoritesResync")) {
            SncContactManager.gi().startSyncFavorite();
            Log.d(TAG, "CompanionListenerService.MessageReceived  + startSyncRecent from PATH_FAVORITES_RESYNC");
        } else  if (messageEvent.getPath().equals("/WearDialer/ImagesResync")) {
            SncContactManager.gi().startSyncImages();
            Log.d(TAG, "CompanionListenerService.MessageReceived  + startSyncImages from PATH_IMAGES_RESYNC");
        }  else  if (messageEvent.getPath().equals("/WearDialer/ContactResync")) {
            SncContactManager.gi().startContactSync();
            Log.d(TAG, "CompanionListenerService.MessageReceived  + startContactSync from PATH_CONTACT_RESYNC");
        }
    }

    /**
     * Shorthand used by the speaker-off message and by makeCall.
     */
    private void setSpeaker(boolean stateToSet) {
        setSpeaker(stateToSet, false);
    }

    /**
     * Mode is set before the speaker flag in both directions: in-call mode for on, normal mode for
     * off. Any exception is logged and swallowed, so callers get no signal that the switch failed.
     */
    private void setSpeaker(boolean toOn, boolean fromMakePhoneCall) {
        try {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (toOn) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                Log.d(TAG, "CompanionListenerService.setSpeaker to on");
            } else {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
                Log.d(TAG, "CompanionListenerService.setSpeaker to off");
            }
        } catch (Exception e) {
            Log.e(TAG, "CompanionListenerService.setSpeaker Exception toOn: " + toOn + " error:" + e.getMessage());
        }
    }

    /**
     * Reaches the hidden telephony interface through reflection. It reads getITelephony from the
     * TelephonyManager implementation class and calls it, then looks up endCall on the returned
     * object's own class and invokes it. Returns true only when every reflective step completes;
     * any lookup or invocation exception yields false.
     */
    private boolean endCall() {
        Log.d(TAG, "CompanionListenerService.endCall");
        boolean rv = true;
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            // getITelephony is not public in TelephonyManager, so without setAccessible the invoke
            // would throw IllegalAccessException and the method would return false.
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            c = Class.forName(telephonyService.getClass().getName()); // Get its class
            m = c.getDeclaredMethod("endCall"); // Get the "endCall()" method
            m.invoke(telephonyService); // invoke endCall()
        } catch (Exception ex) { // Many things can go wrong with reflection calls
            Log.e(TAG, "CompanionListenerService.endCall error:" + ex.getMessage());
            rv = false;
        }
        return rv;
    }

    /**
     * Dials directly with ACTION_CALL, which needs the call permission. A SecurityException or a
     * missing handler is caught by the generic handler and only logged.
     */
    private void makeCall(String phoneNumber) {

        if (!TextUtils.isEmpty(phoneNumber)) {
            // Read before dialing, so the speaker choice follows the stored config at the time of
            // the request; it is false when the key was never saved.
            boolean shouldTurnOnSpeaker = Prefs.getBoolean("KEY_CONFIG_SPEAKER_ALWAYS_ON", false);
            try {
                // Only surrounding whitespace is trimmed, so a payload of " 5551234 " becomes
                // tel:5551234. Inner characters pass to Uri.parse unchanged.
                String phoneNumberToCall = "tel:" + phoneNumber.trim();

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // NEW_TASK is needed because the activity is started from a service context, which
                // has no task of its own.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse(phoneNumberToCall));

                startActivity(callIntent);

                if (shouldTurnOnSpeaker) {
                    // This blocks the current thread for two seconds after startActivity returns.
                    // setSpeaker then switches the audio to in-call mode with the speaker on.
                    Thread.sleep(2000L); // wait for the call to start before turning on the speaker
                    setSpeaker(true);
                }

                Log.d(TAG, "CompanionListenerService.makeCall isSpeakerOn:" + shouldTurnOnSpeaker);

            } catch (InterruptedException iexc) {
                // An interrupted wait skips the speaker step, but the call has already been
                // started.
                Log.e(TAG, "CompanionListenerService.makeCall InterruptedException error:" + iexc.getMessage());
            } catch (Exception ex) {
                Log.e(TAG, "CompanionListenerService.makeCall error:" + ex.getMessage());
            }

        } else {
            Log.w(TAG, "CompanionListenerService.makeCall phone number is empty not dialing");
        }
    }

    /**
     * Only TYPE_CHANGED items are handled; deleted items and paths that match no branch are
     * ignored.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);

        Log.d(TAG, "CompanionListenerService.onDataChanged");
        // The events are copied out of the buffer before it is closed, since buffer entries cannot
        // be read after close. The loop works only on the frozen copies.
        List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.close();
        String path;

        List<String> ids = new ArrayList<>();

        for (DataEvent event : events) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                path = event.getDataItem().getUri().getPath();

                Log.d(TAG, "CompanionListenerService.onDataChanged path: " + path);

                if ("/WearDialer/GetLogFromWatchResponse".equals(path)) {
                    Log.d(TAG, "CompanionListenerService.onDataChanged - PATH_GET_LOG_FROM_WATCH_RESPONSE");

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    String sLog = dataMapItem.getDataMap().getString("KEY_LOG_FROM_WATCH");
                    // A missing or empty log string produces no broadcast.
                    if (!TextUtils.isEmpty(sLog)) {
                        sendBroadcast("ACTION_LOG_FROM_WATCH_RECEIVED", sLog);
                    }
                } else  if ("/WearDialer/SncCompletedOnWatches".equals(path)) {
                    Log.d(TAG, "CompanionListenerService.onDataChanged - PATH_WEAR_ACTION_SNC_COMPLETED");
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    // The watch reports the ids it has applied, and the list is handed to the
                    // manager as is. It is null when the key is absent from the map.
                    List<String> idsFromWear = dataMapItem.getDataMap().getStringArrayList("idsFromWear");
                    SncContactManager.gi().setProcessedIds(idsFromWear);
                }  else  if ("/WearDialer/SncImagesCompletedOnWatches".equals(path)) {
                            Log.d(TAG, "CompanionListenerService.onDataChanged - PATH_WEAR_ACTION_SNC_IMAGES_COMPLETED");
                    DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                    List<String> idsFromWear = dataMapItem.getDataMap().getStringArrayList("idsFromWear");
                    SncContactManager.gi().setProcessedImagesIds(idsFromWear);
                }
            }
        }
    }

    /**
     * A bare action broadcast with no extras, used for the sync completion notices.
     */
    private void sendBroadcast(String action) {
        sendBroadcast(action, null);
    }

    /**
     * The string extra is attached only when non-empty, so receivers find no INTENT_EXTRA_STRING
     * at all for null or empty text.
     */
    private void sendBroadcast(String action, String extras) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (!TextUtils.isEmpty(extras)) {
            intent.putExtra("INTENT_EXTRA_STRING", extras);
        }
        sendBroadcast(intent);
    }

    /**
     * Unlike the string extra, the int extra is always attached, zero included.
     */
    private void sendBroadcast(String action, String extras, int numOfExtra) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (!TextUtils.isEmpty(extras)) {
            intent.putExtra("INTENT_EXTRA_STRING", extras);
        }
        intent.putExtra("INTENT_EXTRA_INT", numOfExtra);
        sendBroadcast(intent);
    }

    /**
     * Builds the full config snapshot for the watch.
     */
    private void resyncConfig(boolean isDefault, String payload){
        // Each config key takes its value in this order. With isDefault set and the item savable,
        // the default is used; otherwise the stored preference is used. A null from either falls
        // back to the default, and a value that is still null leaves the key out. For example,
        // with isDefault false and nothing stored for a key whose default is true, the map gets
        // true.
        DataMap dataMap = new DataMap();

        DataMap config = new DataMap();
        // A null or empty key list still sends an empty prefs map rather than nothing, and items
        // with an empty key are skipped.
        List<ConfigItem> items = Const.getConfigKeyList();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ConfigItem item = items.get(i);
                String identifier = item.getKey();
                if (!TextUtils.isEmpty(identifier)) {
                    Object value = null;
                    if (isDefault && item.canBeSaved()) {
                        value = item.getDefaultValue();
                    } else {
                        value = SharedPreferencesUtil.getObject(identifier);
                    }

                    if (value == null) {
                        value = item.getDefaultValue();
                    }

                    if (value != null) {
                        DataMapUtil.putObject(config, identifier, value);
                        Log.d(TAG, "CompanionListenerService.resyncConfig put value of identifier: " + identifier + " value is " + value);
                    }
                }
            }
        }

        dataMap.putDataMap("prefs", config);
        // The timestamp makes each put differ from the previous one even when the prefs are
        // unchanged, because the data layer only reports an item as changed when its content
        // differs.
        dataMap.putLong("timestamp", System.currentTimeMillis());

        if (!TextUtils.isEmpty(payload)) {
            dataMap.putString("payload", payload);
        }

        // With no node connected, a connection is requested and the thread waits 500 ms once. The
        // put happens only if the second check passes; otherwise it is logged and dropped with no
        // retry.
        if (!mWearableAPIHelper.isNodeConnected()) {
            mWearableAPIHelper.connect();

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mWearableAPIHelper.isNodeConnected()) {
            Log.d(TAG, "CompanionListenerService.resyncConfig send");
            // The callback is null, so the outcome of the put is not observed here.
            mWearableAPIHelper.putDataMap("/WearDialer/Config/", dataMap, null);
        } else {
            Log.d(TAG, "CompanionListenerService.resyncConfig no connected node - send was canceled");
        }
    }

    private void sendMessage(String path){
        sendMessage(path,null);

    }

    /**
     * A fire-and-forget send: the callback only logs success or the status message, and the caller
     * gets no result. Payload bytes use the platform default charset.
     */
    private void sendMessage(final String path, String payload){
        Log.d(TAG, "CompanionListenerService sendMessage " + path + ", payload: " + payload);
        final byte[] payloadBytes = String.valueOf(payload).getBytes();
        // payloadVal exists only for the log lines. Both values are final so the anonymous
        // callback can capture them.
        final String payloadVal= TextUtils.isEmpty(payload) ? "empty" :payload;

        putMessage(path, payloadBytes, new ResultCallback<MessageApi.SendMessageResult>() {
            @Override
            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                if(sendMessageResult.getStatus().isSuccess()){
                    Log.d(TAG, "CompanionListenerService sendMessage SendMessageResult onResult callback sent successfully" + path + ", payload: " + payloadVal );
                } else {
                    Log.e(TAG, "CompanionListenerService sendMessage SendMessageResult onResult callback not send " + path + ", payload: " + payloadVal + " message:" + sendMessageResult.getStatus().getStatusMessage());
                }
            }
        });


    }

    /**
     * Does nothing when the helper is null, so a message requested before onCreate assigns it is
     * dropped without an error log.
     */
    protected void putMessage(String path, byte[] payload, ResultCallback<MessageApi.SendMessageResult> resultCallback) {
        Log.d(TAG, "CompanionListenerService.putMessage: " + path);
        if (mWearableAPIHelper != null) {
            mWearableAPIHelper.putMessage(path, payload, resultCallback);
        }
    }

    /**
     * The finished contact sync is reported only to local receivers; the result's error state is
     * logged but not broadcast.
     */
    @Override
    public void onSncCompleted(SncResult result) {
        Log.d(TAG, "CompanionListenerService.onSncCompleted withError: " + result.getError() + ", message:" + (!TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : " no error message"));
        sendBroadcast("PHONE_ACTION_SNC_COMPLETED");
    }
    @Override
    public void onSncImagesCompleted(SncResult result) {
        Log.d(TAG, "CompanionListenerService.onSncImagesCompleted withError: " + result.getError() + ", message:" + (!TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : " no error message"));
        sendBroadcast("PHONE_ACTION_SNC_IMAGES_COMPLETED");
    }

    /**
     * Each contact's JSON is stored under its own id, and items with an empty id are skipped. The
     * map goes to the watch under contactFromPhone with a fresh timestamp.
     */
    @Override
    public void onSncCursorPhoneCompleted(List<SncState> data) {
        Log.d(TAG, "CompanionListenerService.onSncCursorPhoneCompleted count of ready items:" + (data != null ? data.size() : 0));

        DataMap contacts = new DataMap();

        if (data != null && data.size() > 0) {


            for (int i = 0; i < data.size(); i++) {
                SncState item = data.get(i);
                String identifier = item.getId();
                if (!TextUtils.isEmpty(identifier)) {
                    DataMapUtil.putObject(contacts, identifier, item.getJson());
                    Log.d(TAG, "CompanionListenerService.onSncCursorPhoneCompleted put value of identifier: " + identifier + " to data map");
                }
            }
        }

        // Unlike the recent and favorites paths, a null or empty list still sends a data item,
        // holding an empty contact map.
        DataMap dataMap = new DataMap();
        dataMap.putDataMap("contactFromPhone", contacts);
        dataMap.putLong("timestamp", System.currentTimeMillis());

        if (!mWearableAPIHelper.isNodeConnected()) {
            mWearableAPIHelper.connect();

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mWearableAPIHelper.isNodeConnected()) {
            Log.d(TAG, "CompanionListenerService.onSncCursorPhoneCompleted send");
            mWearableAPIHelper.putDataMap("/WearDialer/ContactFromPhone/", dataMap, null);
        } else {
            Log.e(TAG, "CompanionListenerService.onSncCursorPhoneCompleted no connected node - send was canceled");

            // With no node connected, the manager's contact result gets an error message and the
            // sync is ended from here, since nothing went to the watch.
            SncResult result = SncContactManager.gi().getContactSncResult();
            if (result != null) {
                result.setErrorMessage(getString(R.string.contact_snc_error_cursor_phone3));
            }
            SncContactManager.gi().callSncEnd();
        }
    }

    /**
     * Recents are keyed by position, KEY_RECENT_0 up to KEY_RECENT_n-1, and KEY_RECENT_SIZE holds
     * the input count even when an item fails to serialize. For example, three items with the
     * second failing give KEY_RECENT_0 and KEY_RECENT_2 with a size of 3, so a reader walking
     * indexes up to the size must expect gaps. Null or empty input sends nothing.
     */
    @Override
    public void onSncCursorRecentCompleted(List<RecentItem> data) {
        Log.d(TAG, "CompanionListenerService.onSncCursorRecentCompleted count of recents items:" + (data != null ? data.size() : 0));
        DataMap recents = new DataMap();

        if (data != null && data.size() > 0) {
            Gson gson = App.getInstance().getGson();
            for (int i = 0; i < data.size(); i++) {
                RecentItem item = data.get(i);
                String identifier = "KEY_RECENT_" + i;
                if (!TextUtils.isEmpty(identifier)) {
                    try {
                        String jsonString = gson.toJson(item, RecentItem.class);
                        DataMapUtil.putObject(recents, identifier, jsonString);
                        Log.d(TAG, "CompanionListenerService.onSncCursorRecentCompleted put value of identifier: " + identifier + " to data map");
                    } catch (Exception e) {
                        Log.e(TAG, "CompanionListenerService.onSncCursorRecentCompleted serialization error:" + e.getMessage());
                    }
                }
            }

            DataMap dataMap = new DataMap();
            dataMap.putDataMap("recentFromPhone", recents);
            dataMap.putInt("KEY_RECENT_SIZE", data.size());
            dataMap.putLong("timestamp", System.currentTimeMillis());

            if (!mWearableAPIHelper.isNodeConnected()) {
                mWearableAPIHelper.connect();

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (mWearableAPIHelper.isNodeConnected()) {
                Log.d(TAG, "CompanionListenerService.onSncCursorRecentCompleted send");
                mWearableAPIHelper.putDataMap("/WearDialer/RecentFromPhone/", dataMap, null);
            } else {
                // Unlike the contact path, a failed send here neither ends the sync nor sets an
                // error message.
                Log.e(TAG, "CompanionListenerService.onSncCursorRecentCompleted no connected node - send was canceled");
            }
        }
    }

    /**
     * Entry numbers come from count, which advances for every item, so index k always refers to
     * input item k. Each entry carries IDENTIFIER_k, KEY_SNC_STATE_k and, unless serialization
     * fails, KEY_SNC_IMAGE_ITEM_k. IMAGE_KEY_k is added only for inserted-or-updated items whose
     * bitmap could be loaded, and COUNT holds the total. For example, two items, the first
     * inserted with a readable photo and the second in another state, give IMAGE_KEY_0, the
     * identifier, item and state keys for 0 and 1, and COUNT 2.
     */
    @Override
    public void onSncCursorImagesCompleted(List<SncImageState> data) {
        Log.d(TAG, "CompanionListenerService onSncCursorImagesCompleted() called");
        // ready becomes true only when the map is put. Every other outcome, an empty or null list
        // included, calls callSncImagesEnd at the bottom of the method.
        boolean ready = false;


        // Read up front so each branch that does not send can attach its own error or info
        // message. It may be null and is tested before each use.
        SncResult imageSncResult = SncContactManager.gi().getImagesSncResult();
        if (mWearableAPIHelper != null) {
            if (data != null) {
                Log.d(TAG, "CompanionListenerService onSncCursorImagesCompleted() numbers of items:" + data.size());
                if (data.size() > 0){
                    DataMap dataMapImages = new DataMap();
                    dataMapImages.putLong("timestamp", System.currentTimeMillis());
                    int count = 0;
                    for (int i = 0; i < data.size(); i++) {
                        SncImageState image = data.get(i);
                        if(image.getState() == Const.SNC_STATE_INSERTED_OR_UPDATED ){
                            Bitmap imageToUpload = null;
                            try {
                                // A missing image file leaves the bitmap null, so the item still
                                // goes out, just without an asset.
                                imageToUpload = image.getContactBitmapFromURI(getApplicationContext());
                            } catch (FileNotFoundException e) {
                            }

                            if(imageToUpload!=null) {
                                dataMapImages.putAsset("IMAGE_KEY_" + count, mWearableAPIHelper.toAsset(imageToUpload));
                            }

                        }
                        dataMapImages.putString("IDENTIFIER_" + count, image.getContactId());
                        try {
                            Gson gson = App.getInstance().getGson();
                            String jsonString = gson.toJson(image.getImageItem(), ImageItem.class);
                            dataMapImages.putString("KEY_SNC_IMAGE_ITEM_" + count, jsonString);
                            Log.d(TAG, "CompanionListenerService.onSncCursorImagesCompleted put value of identifier: " + image.getContactId()+ " to data map");
                        } catch (Exception e) {
                            Log.e(TAG, "CompanionListenerService.onSncCursorImagesCompleted serialization error:" + e.getMessage());
                        }

                        dataMapImages.putInt("KEY_SNC_STATE_" + count, image.getState());
                        count++;
                    }

                    dataMapImages.putInt("COUNT", count);


                    if (!mWearableAPIHelper.isNodeConnected()) {
                        mWearableAPIHelper.connect();
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mWearableAPIHelper.isNodeConnected()) {
                        Log.d(TAG, "CompanionListenerService.onSncCursorImagesCompleted send");
                        ready = true;
                        mWearableAPIHelper.putDataMap("/WearDialer/ListOfImagesResponse", dataMapImages, null);
                    } else {
                        Log.e(TAG, "CompanionListenerService.onSncCursorImagesCompleted no connected node - send was canceled");
                        if (imageSncResult != null) {
                            imageSncResult.setErrorMessage(getString(R.string.images_snc_error_cursor_phone1));
                        }
                    }
                } else {
                    Log.d(TAG, "CompanionListenerService.onSncCursorImagesCompleted List<SncImageState> data is empty");
                    if (imageSncResult != null) {
                        imageSncResult.setInfoMessage(getString(R.string.images_snc_info_cursor_phone2));
                    }
                }

            } else {
                Log.d(TAG, "CompanionListenerService.onSncCursorImagesCompleted List<images> data null");
                if (imageSncResult != null) {
                    imageSncResult.setInfoMessage(getString(R.string.images_snc_info_cursor_phone2));
                }
            }
        }else {
            Log.e(TAG, "CompanionListenerService.onSncCursorImagesCompleted mWearableAPIHelper is null");
            if (imageSncResult != null) {
                imageSncResult.setErrorMessage(getString(R.string.images_snc_error_cursor_phone3));
            }
        }


        if (!ready) {
            SncContactManager.gi().callSncImagesEnd();
        }
    }

    /**
     * The ids are cast to ArrayList for putStringArrayList, so the caller must pass an ArrayList
     * or a ClassCastException is thrown. Null or empty input sends nothing, and a failed send is
     * only logged.
     */
    @Override
    public void onSncFavoritesCompleted(List<String> ids) {
        Log.d(TAG, "CompanionListenerService.onSncFavoritesCompleted count of favorite items:" + (ids != null ? ids.size() : 0));

        if (ids != null && ids.size() > 0) {
            DataMap dataMap = new DataMap();
            dataMap.putLong("timestamp", System.currentTimeMillis());
            dataMap.putStringArrayList("KEY_FAVORITES_LIST", (ArrayList<String>) ids);

            if (!mWearableAPIHelper.isNodeConnected()) {
                mWearableAPIHelper.connect();
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (mWearableAPIHelper.isNodeConnected()) {
                Log.d(TAG, "CompanionListenerService.onSncFavoritesCompleted send");
                mWearableAPIHelper.putDataMap("/WearDialer/FavoritesFromPhone/", dataMap, null);
            } else {
                Log.e(TAG, "CompanionListenerService.onSncFavoritesCompleted no connected node - send was canceled");
            }
        }
    }
    /**
     * Tells the watch to delete all synced data; sendMessage passes a null payload.
     */
    @Override
    public void onDeleteAll() {
        Log.d(TAG, "CompanionListenerService.onDeleteAll called");
        sendMessage("/WearDialer/SncDeleteAllOnWatches");
    }
    /**
     * Maps each cleared topic to its own delete message for the watch; any other topic value sends
     * nothing.
     */
    @Override
    public void onClearedDataFor(int topic) {

        switch (topic) {
            case Const.DATA_SNC_CONTACT:
                Log.d(TAG, "CompanionListenerService.onClearedDataFor PATH_PHONE_ACTION_SNC_DELETE_CONTACT called");
                sendMessage("/WearDialer/SncDeleteContactOnWatches");
                break;
            case Const.DATA_SNC_FAVORITE:
                Log.d(TAG, "CompanionListenerService.onClearedDataFor PATH_PHONE_ACTION_SNC_DELETE_FAVORITES called");
                sendMessage("/WearDialer/SncDeleteFavoritesOnWatches");
                break;
            case Const.DATA_SNC_RECENT:
                Log.d(TAG, "CompanionListenerService.onClearedDataFor PATH_PHONE_ACTION_SNC_DELETE_RECENT called");
                sendMessage("/WearDialer/SncDeleteRecentOnWatches");
                break;
            case Const.DATA_SNC_IMAGES:
                Log.d(TAG, "CompanionListenerService.onClearedDataFor PATH_PHONE_ACTION_SNC_DELETE_IMAGES called");
                sendMessage("/WearDialer/SncDeleteImagesOnWatches");
                break;
            default:
                break;
        }
    }
}
