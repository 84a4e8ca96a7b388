package com.google.android.gms.wearable;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Google Play services' Wearable entry point (API, DataApi, MessageApi, NodeApi).
 * Play services and the paired device are not here, so this class is the link itself, in-process:
 * one phone and one watch node (a client whose context runs in the watch UI mode is the watch,
 * any other the phone) joined by one link that is up unless {@link #setPeerConnected} says
 * otherwise. A message or data item sent over the link is handed, on one background thread with
 * a looper (like the real listener service's thread), to every live WearableListenerService of the
 * sender's app; each listener keeps to its own paths. {@link #awaitIdle} waits for those
 * deliveries.
 */
public final class Wearable {

    public static final Api API = new Api();
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private static final Node PHONE = new Node("phone", "Phone");
    private static final Node WATCH = new Node("watch", "Watch");

    private static volatile boolean sPeerConnected = true;
    private static final List<WearableListenerService> sServices = new CopyOnWriteArrayList<>();
    private static final AtomicInteger sPending = new AtomicInteger();
    private static final ExecutorService sDelivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    r.run();
                }
            }, "WearableListenerService");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Wearable() {
    }

    /** Hook for runs and tests: puts the link to the peer node up (default) or down. */
    public static void setPeerConnected(boolean connected) {
        sPeerConnected = connected;
    }

    /**
     * Hook for runs and tests: blocks until every message and data item sent so far is delivered
     * (deliveries' own sends included); true when there was any to wait for.
     */
    public static boolean awaitIdle() {
        boolean waited = false;
        while (sPending.get() > 0) {
            waited = true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return waited;
    }

    static void register(WearableListenerService service) {
        sServices.add(service);
    }

    static void unregister(WearableListenerService service) {
        sServices.remove(service);
    }

    static boolean isPeerConnected() {
        return sPeerConnected;
    }

    static Node localNode(GoogleApiClient client) {
        int type = client.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_WATCH ? WATCH : PHONE;
    }

    static Node peerNode(GoogleApiClient client) {
        return localNode(client) == WATCH ? PHONE : WATCH;
    }

    static Status notConnectedStatus(GoogleApiClient client) {
        return client.isConnected() ? null : new Status(17, "GoogleApiClient is not connected");
    }

    static void sendMessage(GoogleApiClient client, final String path, final byte[] data) {
        deliver(client, new Delivery() {
            @Override
            public void to(WearableListenerService service) {
                service.onMessageReceived(new MessageEvent(path, data));
            }
        });
    }

    static void putDataItem(GoogleApiClient client, PutDataRequest request) {
        Uri uri = new Uri.Builder().scheme("wear").authority(localNode(client).getId()).path(request.mPath).build();
        final DataItem item = new DataItem(uri, request.mDataMap);
        deliver(client, new Delivery() {
            @Override
            public void to(WearableListenerService service) {
                service.onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item)));
            }
        });
    }

    private interface Delivery {
        void to(WearableListenerService service);
    }

    private static void deliver(GoogleApiClient client, final Delivery delivery) {
        final Context app = client.getContext().getApplicationContext();
        sPending.incrementAndGet();
        sDelivery.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (WearableListenerService service : sServices) {
                        if (service.getApplicationContext() == app) {
                            delivery.to(service);
                        }
                    }
                } finally {
                    sPending.decrementAndGet();
                }
            }
        });
    }
}
