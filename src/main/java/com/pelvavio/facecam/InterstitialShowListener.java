package com.pelvavio.facecam;

import com.google.android.gms.ads.AdListener;

/**
 * Listens to an interstitial that is shown as soon as it is loaded.
 */
public class InterstitialShowListener extends AdListener {
    final BaseActivity activity;

    public InterstitialShowListener (BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded () {
        // Whether or not the ad loads, the activity goes on through onConsentResult, true only
        // when loaded.
        activity.onConsentResult(true);
    }

    @Override
    public void onAdFailedToLoad (int errorCode) {
        activity.onConsentResult(false);
    }

    @Override
    public void onAdClosed () {
        activity.onAdDismissed();
    }
}
