package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' WearableListenerService. While alive (onCreate to onDestroy)
 * it receives, on the link's background thread, every message and data item sent over the
 * in-process link (see Wearable). Subclasses override the callbacks they need.
 */
public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Wearable.register(this);
    }

    @Override
    public void onDestroy() {
        Wearable.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // delivery is in-process (Wearable), nothing binds to the service
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
