package com.pelvavio.facecam;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to an interstitial that is only loaded. Once it is closed, the next one is loaded.
 */
public class InterstitialLoadListener extends AdListener {
    final BaseActivity activity;

    public InterstitialLoadListener (BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed () {
        activity.onAdDismissed();
        // Loading the next one at once keeps one ready for the next due show.
        activity.loadInterstitialAd();
    }
}
