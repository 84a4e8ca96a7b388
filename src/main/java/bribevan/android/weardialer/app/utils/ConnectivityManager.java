/*
 * Wraps one BroadcastReceiver that reads the active network on each connectivity broadcast once
 * registerConnectionStateChangeReceiver has run. It maps the network to NetworkTypeEnum and hands
 * the result to the current listener. The listener can be set or replaced at any time, and a
 * broadcast that arrives with no listener set is dropped. The same receiver instance is registered
 * and unregistered, so each unregister call needs a matching earlier register on that context.
 */
package bribevan.android.weardialer.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

/**
 * Watches the network state through the CONNECTIVITY_ACTION broadcast and tells the listener
 * whether a network is connected, and of which kind, on every change.
 */
public class ConnectivityManager {

    public enum NetworkTypeEnum {
        NONE, WIFI, MOBILE, OTHER
    }

    public interface OnConnectedListener {
        void onConnectingEnd(boolean isConnected, NetworkTypeEnum connectionType);
    }

    private OnConnectedListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing system service and no active network both end up as disconnected with type
            // NONE.
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            boolean connected = info != null && info.isConnected();
            NetworkTypeEnum type = NetworkTypeEnum.NONE;
            if (connected) {
                // Any connected network that is neither Wi-Fi nor mobile is reported as OTHER.
                if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                    type = NetworkTypeEnum.WIFI;
                } else if (info.getType() == android.net.ConnectivityManager.TYPE_MOBILE) {
                    type = NetworkTypeEnum.MOBILE;
                } else {
                    type = NetworkTypeEnum.OTHER;
                }
            }
            if (mListener != null) {
                mListener.onConnectingEnd(connected, type);
            }
        }
    };

    public void setOnConnectedListener(OnConnectedListener listener) {
        mListener = listener;
    }

    public void registerConnectionStateChangeReceiver(Context context) {
        context.registerReceiver(mReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregisterConnectionStateChangeReceiver(Context context) {
        context.unregisterReceiver(mReceiver);
    }
}
