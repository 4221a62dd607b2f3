/*
 * Tests the saved-picture screen on a real file. Each test shoots one picture through Phone.shoot
 * on a fresh camera screen, then builds SavedActivity from the intent that shot started. They
 * cover the square image, sharing through a chooser to any app or to one named package, the toast
 * when that app is missing, and the delete question answered yes, no, cancelled or after
 * recreation.
 */
package com.pelvavio.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {
    /**
     * Set by savedScreen from the fullPath extra; sent and the delete checks compare against it.
     */
    File picture;

    /** Opens the saved screen on a picture that the camera screen saved. */
    SavedActivity openSaved() {
        return savedScreen().get();
    }

    ActivityController<SavedActivity> savedScreen() {
        Intent intent = Phone.shoot(Phone.openCamera().get());
        picture = new File(intent.getStringExtra("fullPath"));
        return Robolectric.buildActivity(SavedActivity.class, intent).setup();
    }

    /**
     * Unwraps the chooser that a share starts and checks that its inner send intent carries this
     * picture as a JPEG stream; returns that intent for the package check.
     */
    Intent sent(SavedActivity saved) {
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    /**
     * Presses delete and checks that the question dialog appeared, then presses the given button
     * and lets the result run.
     */
    void answerDelete(SavedActivity saved, int button) {
        saved.findViewById(R.id.delete).performClick();
        Phone.idle();
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(saved.getString(R.string.msg_delete), shadowOf(dlg).getMessage().toString());
        dlg.getButton(button).performClick();
        Phone.idle();
    }

    @Test
    public void showsSharesAndDeletes() {
        SavedActivity saved = openSaved();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) saved.findViewById(R.id.image)).getDrawable();
        // The displayed bitmap must be square.
        assertEquals(shown.getBitmap().getWidth(), shown.getBitmap().getHeight());
        // Opening the saved screen sets the ad flag that the camera screen reads on return.
        assertTrue(AppState.getInstance().adFlag);

        saved.findViewById(R.id.share_any).performClick();
        // A null package leaves the choice of app to the chooser.
        assertNull(sent(saved).getPackage());

        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "ShareActivity";
        // Registers a send handler for that package, which the share_instagram button looks up
        // before sending.
        shadowOf(saved.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
        saved.findViewById(R.id.share_instagram).performClick();
        assertEquals("com.instagram.android", sent(saved).getPackage());

        answerDelete(saved, AlertDialog.BUTTON_POSITIVE);
        assertFalse(picture.exists());
        assertTrue(saved.isFinishing());
        for (String label : new String[] { "share_any", "share_instagram", "delete" }) {
            assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("label=" + label)));
        }
    }

    @Test
    public void withoutInstagramNothingIsSent() {
        SavedActivity saved = openSaved();
        saved.findViewById(R.id.share_instagram).performClick();
        // Without a registered handler, the button shows a toast and starts nothing.
        assertEquals(saved.getString(R.string.no_instgram), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(saved).getNextStartedActivity());
    }

    @Test
    public void refusedOrCancelledDeleteKeepsPicture() {
        SavedActivity saved = openSaved();
        answerDelete(saved, AlertDialog.BUTTON_NEGATIVE);
        saved.findViewById(R.id.delete).performClick();
        Phone.idle();
        // Cancelling the dialog, as by back or a touch outside, must keep the file just as the
        // negative button does.
        ShadowDialog.getLatestDialog().cancel();
        Phone.idle();
        assertTrue(picture.exists());
        assertFalse(saved.isFinishing());
    }

    @Test
    public void deleteQuestionSurvivesRotation() {
        ActivityController<SavedActivity> screen = savedScreen();
        screen.get().findViewById(R.id.delete).performClick();
        Phone.idle();
        // Recreating the activity, as a rotation does, must restore the question dialog and keep
        // its answer wired to the new screen.
        screen.recreate();
        Phone.idle();
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.get().getString(R.string.msg_delete), shadowOf(dlg).getMessage().toString());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(picture.exists());
    }
}
