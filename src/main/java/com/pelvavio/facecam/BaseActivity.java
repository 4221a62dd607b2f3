package com.pelvavio.facecam;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base class for the activities. It provides advertisement functions.
 */
public class BaseActivity extends android.support.v7.app.AppCompatActivity
{
    /**
     * Both are set in onCreate. Tracking calls before onCreate would meet a null tracker.
     */
    AppHelper settings;
    Tracker tracker;

    /**
     * Null until a load starts, and reset to null if creating or loading throws. showInterstitial
     * treats null as a cue to start a load.
     */
    InterstitialAd interstitialAd;
    AdView bannerAd;

    /**
     * loadListener only loads. shownListener is used when the ad should appear as soon as it is
     * ready.
     */
    AdListener loadListener = new InterstitialLoadListener(this);
    AdListener shownListener = new InterstitialShowListener(this);

    /**
     * Loads an interstitial ad.
     */
    private void loadInterstitial(boolean showWhenReady) {
        AppState state = AppState.getInstance();
        String adId = getResources().getString(R.string.ad_i);

        // No request is made when ads are disabled or the ad unit string is empty. interstitialAd
        // then keeps its previous value.
        if (!state.isAdsEnabled() || adId.length() == 0) return;

        try {
            // Each call replaces any earlier interstitial object.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(adId);

            if (showWhenReady) {
                interstitialAd.setAdListener(shownListener);
            }
            else {
                interstitialAd.setAdListener(loadListener);
            }

            interstitialAd.loadAd(buildAdRequest().build());
        }
        catch (Exception ex) {
            Log.e("BaseActivity", "Cannot load interstitial", ex);
            trackError("load_interstitial");
            interstitialAd = null;
        }
    }

    /**
     * Constructs an ad request used for interstitial ads and banners.
     */
    private AdRequest.Builder buildAdRequest() {
	    // Shared by banners and interstitials. The emulator and the listed device IDs receive test
	    // ads.
	    return new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("23892CE53AA26EE99EC3329C132923C3")
            .addTestDevice("C3F02501BCDE593503A45EF402AB18C5")
            .addTestDevice("0446E0B0BF0DA7BF735132865C6E0775")
            .addTestDevice("7B6B0578D254FE63BA54688847869689")
            .addTestDevice("051FD5A49E62FF389A90EBB15E96F0FC")
	        .addTestDevice("0ABA7D9239A4F28A1247A7D8BE56AFF6")
            .addTestDevice("AC04B4AC9B45E980E2C53435F10E66D7")
            .addTestDevice("CC9CE2DD484542E6DC46EB70268995FC");
    }

    /**
     * Sends a event to Google Analytics when a button is pressed.
     */
    public void trackButton (String action) {
        trackEvent("button", action);
    }

    /**
     * The tag lets dismissDialog find this dialog later.
     */
    void showAlert(String tag, int msgResId) {
        MessageDialogFragment dlg = MessageDialogFragment.create(getString(msgResId));
        dlg.show(getFragmentManager(), tag);
    }

    public void trackEvent (String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory("ui")
            .setAction(action)
            .setLabel(label)
            .build());
    }

    void showToast(int resID) {
        // The application context keeps the toast from holding on to this activity.
        Context context = getApplicationContext();
        CharSequence text = getResources().getText(resID);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Sends an error to Google Analytics.
     */
    public void trackError (String action) {
        trackEvent("error", action);
    }

    public void onConsentResult(boolean result) {
    }

    /**
     * Dismisses an existing dialog.
     */
    public void dismissDialog(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            // Anything registered under the tag must be a DialogFragment, or this cast throws.
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
        }
    }

    /**
     * Shows an interstitial ad if the current state requires it.
     * @param showAnyways Shows the ad if it's ready even if state is not due.
     */
    public boolean showInterstitial(boolean showAnyways) {
        AppState state = AppState.getInstance();
        boolean shown = false;

        // Needs ads enabled, consent given, and either a forced show or a due ad. If nothing is
        // loaded yet, this call returns false. A null ad starts a background load for a later
        // call.
        if (state.isAdsEnabled() && (showAnyways || state.isInterstitialDue()) && state.isConsentGiven()) {	
            if (interstitialAd == null) {
                loadInterstitialAd();
            }
            else if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                shown = true;

                // Stores the show time and clears the flag that grantAdConsent sets.
                state.setLastInterstitialTime(System.currentTimeMillis());
                state.setAdFlag(false);
            }
        }

        return shown;
    }

    /**
     * Tracks which sub screen is visible.
     */
    void onScreen (String screen) {
    }

    /**
     * Called when the configuration is updated.
     */
    void onConfigurationUpdated() {
    }

    /**
     * Inflates the banner ad with an ad request.
     */
    public void showBannerAd() {
        // Runs at most once per activity. If the layout has no ad_view, bannerAd stays null and a
        // later call searches again.
        if (bannerAd == null) {
            bannerAd = (AdView) findViewById(R.id.ad_view);

            if (bannerAd != null) {
                bannerAd.setVisibility(View.VISIBLE);

                try {
                    bannerAd.loadAd(buildAdRequest().build());
                }
                catch (Exception ex) {
                    Log.e("BaseActivity", "Cannot load banner", ex);
                    trackError("load_banner");
                }
            }
        }
    }

    /**
     * Called when the interstitial is dismissed by the user.
     */
    public void onAdDismissed() {
    }

    /**
     * Loads an interstitial ad without showing it.
     */
    public void loadInterstitialAd() {
        loadInterstitial(false);
    }

    /**
     * Loads an interstitial ad and shows it when ready.
     */
    public void loadInterstitialAndShow() {
        loadInterstitial(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationUpdated();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CamApplication app = CamApplication.getInstance();
        settings = app.getAppHelper();
        tracker = app.getTracker();
    }

    @Override
    protected void onDestroy() {
        // Errors while destroying the banner are ignored, so super.onDestroy always runs.
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        }
        catch (Exception ex) {
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Analytics sees matching start and stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Grant permission to show an ad. It does not show it directly.
     */
    public void grantAdConsent() {
        // Only sets the flag. A later showInterstitial call does the actual showing.
        AppState.getInstance().setAdFlag(true);
    }

    /**
     * Shows an interstitial if one is due and loaded. Returns true if the
     * interstitial was shown.
     */
    public boolean showInterstitialIfReady() {
        return showInterstitial(false);
    }	
}
