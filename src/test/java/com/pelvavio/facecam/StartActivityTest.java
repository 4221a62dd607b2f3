/*
 * Tests how StartActivity handles the consent question on the first run and on later runs. Each
 * test launches the activity and presses a dialog button or cancels the dialog. It then checks
 * whether the activity is finishing, which intent was started next and what AppHelper has stored.
 * Connectivity is switched off where a test needs the no-network path.
 */
package com.pelvavio.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test begins without consent answers left by an earlier
        // one.
        Phone.freshProcess();
    }

    void goOffline() {
        // With no active network info, a connectivity check finds no connected network, and an
        // interstitial ad load reports failure.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    ActivityController<StartActivity> launch() {
        return Robolectric.buildActivity(StartActivity.class).setup();
    }

    AlertDialog consentDialog(StartActivity start) {
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_consent), shadowOf(dlg).getMessage().toString());
        return dlg;
    }

    void assertOpensCamera(StartActivity start) {
        assertTrue(start.isFinishing());
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        assertEquals(CamActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunNoOpensCameraWithoutAd() {
        StartActivity start = launch().get();
        consentDialog(start).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertNull(start.interstitialAd);
        assertOpensCamera(start);

        // A fresh AppHelper reads the stored answers back, so the check does not depend on the
        // activity's own instance.
        AppHelper restarted = new AppHelper(app);
        assertTrue(restarted.isConsentShown());
        assertFalse(restarted.isConsentGiven());
    }

    @Test
    public void moreOpensPrivacyPageAndAsksAgain() {
        ActivityController<StartActivity> controller = launch();
        StartActivity start = controller.get();
        consentDialog(start).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Phone.idle();
        Intent privacy = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(app.getString(R.string.url_privacy), privacy.getDataString());

        Phone.idle();
        // Pausing and resuming after the privacy page opens must show the consent dialog again.
        controller.pause().resume();
        Phone.idle();
        assertTrue(consentDialog(start).isShowing());
    }

    @Test
    public void cancelClosesApp() {
        StartActivity start = launch().get();
        // Cancelling the dialog neither opens the camera nor keeps the app open.
        consentDialog(start).cancel();
        Phone.idle();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void offlineFirstRunSkipsQuestion() {
        goOffline();
        StartActivity start = launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(CamApplication.getInstance().getAppHelper().isConsentShown());
        assertOpensCamera(start);
    }

    @Test
    public void laterRunAdThatFailsOpensCamera() {
        AppHelper settings = CamApplication.getInstance().getAppHelper();
        settings.setConsentShown(true);
        settings.setConsentGiven(true);
        goOffline();
        StartActivity start = launch().get();
        assertNull(ShadowDialog.getLatestDialog());
        // The failed ad load is reported on the main looper, so the camera only opens after idle
        // has run that queued report.
        Phone.idle();
        assertOpensCamera(start);
    }
}
