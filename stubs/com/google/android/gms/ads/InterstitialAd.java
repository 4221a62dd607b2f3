// Stand-in for Google Play services' InterstitialAd (an ad service: no network). A load reports on
// the main thread: loaded, or failed when the device has no connected network. show() opens the
// ad and the user closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    static final int NETWORK_ERROR = 2;

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    AdListener listener = new AdListener() {};
    boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Every unit gets the same plain ad here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad unit id is needed here; the real class throws IllegalStateException when none was set.
     */
    public void loadAd(AdRequest request) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        handler.post(() -> {
            if (online) {
                loaded = true;
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
