/*
 * Returns true only when ConnectivityManager reports an active network that is connected; with no
 * active network, getActiveNetworkInfo gives null and the result is false.
 */
package com.pelvavio.facecam;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class ConnectivityChecker {
    public static boolean isOnline (Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
