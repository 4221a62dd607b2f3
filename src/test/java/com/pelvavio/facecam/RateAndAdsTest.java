/*
 * Tests the rate question that appears once the launch count reaches twenty, and the interstitial
 * rule applied on returning from the saved screen. Launches are counted by constructing AppHelper.
 * The saved screen sets AppState.adFlag, and the tests take a flag found cleared right after
 * resume as a shown interstitial.
 */
package com.pelvavio.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateAndAdsTest {
    /** The app starts 19 more times, as a process start counts one more launch each time. */
    void launchUntilTwentieth() {
        for (int i = 0; i < 19; i++) {
            new AppHelper(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Fails unless the latest dialog is showing and its message names the app; returns the dialog
     * so the caller can press a button.
     */
    AlertDialog rateDialog() {
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg != null && dlg.isShowing());
        assertTrue(shadowOf(dlg).getMessage().toString().contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        return dlg;
    }

    /**
     * Analytics events are checked through the lines logged under the Analytics tag, each matched
     * as the whole map string.
     */
    void assertTracked(String label) {
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(l -> l.msg.equals("{category=ui, action=button, label=" + label + "}")));
    }

    @Test
    public void twentiethStartAsksForRating() {
        launchUntilTwentieth();
        CamActivity cam = Phone.openCamera().get();
        // The negative button is tracked as rate_no and leaves rateDone false, so the next opening
        // asks again.
        rateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTracked("rate_no");
        assertFalse(cam.settings.isRateDone());

        cam = Phone.openCamera().get();
        rateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertTracked("rate_yes");
        Intent market = shadowOf(cam).getNextStartedActivity();
        assertEquals(cam.getString(R.string.market_url), market.getDataString());
        // A new AppHelper reads the stored value, showing that rateDone was persisted; this
        // construction also counts one more launch.
        assertTrue(new AppHelper(cam).isRateDone());
    }

    @Test
    public void neverStopsTheQuestion() {
        launchUntilTwentieth();
        Phone.openCamera();
        rateDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        assertTracked("rate_never");

        // Clearing the recorded dialogs means a null latest dialog proves the second opening
        // showed none.
        ShadowDialog.reset();
        Phone.openCamera();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Returns from the saved screen to the camera screen; true when an interstitial showed. */
    boolean returnFromSaved(ActivityController<CamActivity> cam) {
        cam.pause();
        String none = new File(cam.get().getCacheDir(), "none.jpg").getPath();
        Intent intent = new Intent().putExtra("fullPath", none).putExtra("previewPath", none);
        ActivityController<SavedActivity> saved = Robolectric.buildActivity(SavedActivity.class, intent).setup();
        saved.pause();
        cam.resume();
        boolean shown = !AppState.getInstance().adFlag;
        Phone.idle();
        saved.destroy();
        return shown;
    }

    @Test
    public void savedScreenGrantsInterstitialOncePerMinute() {
        // Consent is given before the screen opens; noInterstitialWithoutConsent covers the case
        // without it.
        CamApplication.getInstance().getAppHelper().setConsentGiven(true);
        ActivityController<CamActivity> cam = Phone.openCamera();
        assertEquals(View.VISIBLE, cam.get().findViewById(R.id.ad_view).getVisibility());
        assertTrue(returnFromSaved(cam));
        // Closing it loaded the next one.
        assertTrue(cam.get().interstitialAd.isLoaded());
        // The second return falls within 60 seconds of the first show, so isInterstitialDue is
        // false.
        assertFalse(returnFromSaved(cam));

        // A minute after the last show.
        AppState.getInstance().lastInterstitialTime -= Duration.ofSeconds(60).toMillis();
        // Moving the last show time back 60 seconds meets the >= check in isInterstitialDue, so an
        // interstitial shows again.
        assertTrue(returnFromSaved(cam));
    }

    @Test
    public void noInterstitialWithoutConsent() {
        ActivityController<CamActivity> cam = Phone.openCamera();
        assertFalse(returnFromSaved(cam));
    }
}
