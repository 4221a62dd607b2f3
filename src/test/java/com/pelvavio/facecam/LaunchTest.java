/*
 * Resolves the launcher activity from the manifest instead of naming it, so the test breaks if the
 * launcher entry moves. After the consent dialog's positive button, idling the main looper runs
 * the launch ad flow, which leaves a started intent for CamActivity. That activity is then built
 * from the intent and checked for its preview container, its shoot button, a selected second menu
 * item and a log with no throwables.
 */
package com.pelvavio.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Starts the app as a phone does: the launcher intent of the manifest, through CamApplication,
 * the consent question of a first run, then the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherReachesCameraScreen() {
        // Resets the AppState singleton and the LocalBroadcastManager instance so that nothing
        // from an earlier test carries over.
        Phone.freshProcess();
        Phone.addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Setting the class name turns the resolved match into an explicit intent for
        // buildActivity.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(start.getString(R.string.msg_consent), shadowOf(consent).getMessage().toString());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the consent answer posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // The launch ad loaded and showed: the spinner stopped and the start button replaced the
        // waiting text. Closing the ad opened the camera screen and ended this one.
        assertTrue(CamApplication.getInstance().getAppHelper().isConsentGiven());
        assertNull(start.findViewById(R.id.start_image).getAnimation());
        assertEquals(View.GONE, start.findViewById(R.id.start_text).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_button).getVisibility());
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        // Robolectric records the started intent but does not launch it, so the next activity is
        // built from it by hand.
        CamActivity cam = Robolectric.buildActivity(CamActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(cam.findViewById(R.id.preview_container));
        assertEquals(View.VISIBLE, cam.findViewById(R.id.shoot).getVisibility());
        LinearLayout menu = cam.findViewById(R.id.menu);
        assertTrue(menu.getChildCount() >= 2);
        assertTrue(menu.getChildAt(1).isSelected());
        // Any logged throwable fails the test, so exceptions that were caught and logged, as in
        // CameraPreview.stopPreview, still count.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.toString(), item.throwable == null);
        }
    }
}
