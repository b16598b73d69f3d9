/*
 * Each get creates a new wrapper, and isConnected asks the ConnectivityManager for the active
 * network at call time, with nothing cached.
 */
package com.dralelia.control.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetworkStatus {

    private final Context context;

    private NetworkStatus(Context context) {
        this.context = context;
    }

    public static NetworkStatus get(Context context) {
        return new NetworkStatus(context);
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
