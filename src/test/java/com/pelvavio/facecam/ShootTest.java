/*
 * Tests the shutter path of CamActivity under Robolectric, using the Phone helpers to show faces,
 * press shoot and supply JPEG bytes. The test drives each camera callback by hand: first the
 * autofocus result, then the JPEG callback. A valid shot must open SavedActivity with a full
 * picture and a square preview. A wrong face count or an empty JPEG must end with a new camera
 * object and no saved file.
 */
package com.pelvavio.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShootTest {
    @Test
    public void shotIsSavedAndOpensSavedScreen() {
        CamActivity cam = Phone.openCamera().get();
        Phone.showFaces(cam, 1);
        Phone.pressShoot(cam);
        // Auto focus: the mark shows until focus ends.
        assertEquals(View.VISIBLE, cam.focusIndicator.getVisibility());
        assertTrue(shadowOf(cam.camera).hasRequestedAutoFocus());
        // The shadow camera does not answer autofocus by itself, so this call stands in for the
        // camera reporting that focus has ended.
        shadowOf(cam.camera).invokeAutoFocusCallback(true, cam.camera);
        assertEquals(View.GONE, cam.focusIndicator.getVisibility());

        cam.jpegCallback.onPictureTaken(Phone.picture(1), cam.camera);
        // The progress dialog is added by a fragment transaction, so pending transactions must run
        // before the lookup can find it. It is still present until Phone.idle runs, so this check
        // must come before that call.
        cam.getFragmentManager().executePendingTransactions();
        assertNotNull(cam.getFragmentManager().findFragmentByTag("dlgProgress"));
        Phone.idle();
        assertNull(cam.getFragmentManager().findFragmentByTag("dlgProgress"));

        Intent saved = shadowOf(cam).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        File full = new File(saved.getStringExtra("fullPath"));
        assertEquals(MediaUtil.getPicturesFolder(), full.getParent());
        // The file name must be eight digits, an underscore, six digits and ".jpg", and nothing
        // else.
        assertTrue(full.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(full.getPath());
        // The front camera's picture is turned by 270 degrees.
        assertEquals(600, picture.getWidth());
        Bitmap preview = BitmapFactory.decodeFile(saved.getStringExtra("previewPath"));
        assertEquals(preview.getWidth(), preview.getHeight());
    }

    @Test
    public void tooFewFacesTakesNothing() {
        CamActivity cam = Phone.openCamera().get();
        Phone.showFaces(cam, 0);
        Phone.pressShoot(cam);
        assertEquals(cam.getString(R.string.msg_shot_need1), ShadowToast.getTextOfLatestToast());

        Phone.showFaces(cam, 1);
        ((ViewGroup) cam.findViewById(R.id.menu)).getChildAt(0).performClick();
        Phone.pressShoot(cam);
        assertEquals(cam.getString(R.string.msg_shot_need2), ShadowToast.getTextOfLatestToast());
        assertFalse(cam.capturing);
        assertFalse(shadowOf(cam.camera).hasRequestedAutoFocus());
    }

    @Test
    public void differentCountDeletesPictureAndRestartsCamera() {
        CamActivity cam = Phone.openCamera().get();
        // The picture shows two faces while the activity expects a different count, so the shot is
        // refused after it is taken.
        Camera camera = Phone.takePicture(cam, Phone.picture(2));
        Phone.idle();

        DialogFragment error = (DialogFragment) cam.getFragmentManager().findFragmentByTag("dlgError");
        assertEquals(cam.getString(R.string.msg_err_detection), error.getArguments().getString("message"));
        // The refused picture must be deleted, leaving the pictures folder empty.
        assertEquals(0, new File(MediaUtil.getPicturesFolder()).list().length);
        assertNull(shadowOf(cam).getNextStartedActivity());
        assertNotSame(camera, cam.camera);

        ((AlertDialog) error.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertNull(cam.getFragmentManager().findFragmentByTag("dlgError"));
    }

    @Test
    public void nullJpegRestartsCameraForNewShot() {
        CamActivity cam = Phone.openCamera().get();
        // A null JPEG makes the save fail at once; the toast can be checked before idle, and the
        // new camera only after it.
        Camera camera = Phone.takePicture(cam, null);
        assertEquals(cam.getString(R.string.msg_save_error), ShadowToast.getTextOfLatestToast());
        Phone.idle();

        assertNotSame(camera, cam.camera);
        // A second shot must still be possible once the camera has been reopened.
        assertNotNull(Phone.shoot(cam));
    }
}
