/*
 * Robolectric tests of the camera screen, each opened through Phone.openCamera with a front camera
 * as id 0 and a back camera as id 1. They check the face-count messages produced from synthetic
 * preview frames, selection in the effect menu, flash cycling and camera switching. They also
 * check the preview and picture sizes chosen from a fixed list, and that the camera reopens after
 * an error or after a pause and resume.
 */
package com.pelvavio.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CamActivityTest {
    @Test
    public void previewCountsFacesMenuFlashAndSwitch() {
        CamActivity cam = Phone.openCamera().get();
        assertEquals(0, cam.cameraId);
        assertTrue(shadowOf(cam.camera).isPreviewing());

        // The index is the face count: 0, 1 and 3 faces each have a message, while the 0 at index
        // 2 means two faces leave the message empty.
        int[] texts = { R.string.msg_cam_0face, R.string.msg_cam_1face, 0, R.string.msg_cam_nface };
        for (int faces = 0; faces < texts.length; faces++) {
            Phone.showFaces(cam, faces);
            assertEquals(texts[faces] == 0 ? "" : cam.getString(texts[faces]), cam.messageView.getText().toString());
        }

        LinearLayout menu = cam.findViewById(R.id.menu);
        // The click goes through MenuClickListener, which reads the mode from the view's tag; item
        // 0 must carry mode 0, and item 1 must lose its selection.
        menu.getChildAt(0).performClick();
        assertTrue(menu.getChildAt(0).isSelected());
        assertFalse(menu.getChildAt(1).isSelected());
        assertEquals(0, cam.imageMode);

        assertEquals(View.VISIBLE, cam.flashButton.getVisibility());
        String[] modes = { "on", "off", "auto" };
        int[] icons = { R.drawable.flash_on, R.drawable.flash_off, R.drawable.flash_auto };
        // Each click moves the flash mode one step, giving on, off, auto in that order, with the
        // button icon changed to match.
        for (int i = 0; i < modes.length; i++) {
            cam.flashButton.performClick();
            assertEquals(modes[i], cam.camera.getParameters().getFlashMode());
            assertEquals(icons[i], shadowOf(cam.flashButton.getBackground()).getCreatedFromResId());
        }

        Camera front = cam.camera;
        assertEquals(View.VISIBLE, cam.switchCamButton.getVisibility());
        cam.switchCamButton.performClick();
        assertEquals(1, cam.cameraId);
        // Switching releases the old camera, and the preview restarts on a new Camera object.
        assertTrue(shadowOf(front).isReleased());
        assertNotSame(front, cam.camera);
        assertTrue(shadowOf(cam.camera).isPreviewing());
    }

    /** The size rules of configureCamera, on a 1080x1920 screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void choosesPreviewAndPictureSizes() {
        for (int id = 0; id < 2; id++) {
            Camera camera = Camera.open(id);
            Camera.Parameters p = camera.getParameters();
            // Both ids get the same size lists before the screen opens, so either camera offers
            // the same choices to configureCamera.
            p.set("preview-size-values", "1920x1080,1440x1080,1280x720,640x480");
            p.set("picture-size-values", "1600x1200,2592x1944,3264x2448,4000x2250");
            camera.release();
        }
        CamActivity cam = Phone.openCamera().get();
        Camera.Parameters p = cam.camera.getParameters();
        assertEquals(1440, p.getPreviewSize().width);
        // Front camera: the largest picture near the preview's 4:3.
        assertEquals(3264, p.getPictureSize().width);

        cam.switchCamButton.performClick();
        // Back camera: the smallest 4:3 picture at least 2400 wide.
        assertEquals(2592, cam.camera.getParameters().getPictureSize().width);
    }

    @Test
    public void errorPauseAndResumeReopenCamera() {
        ActivityController<CamActivity> controller = Phone.openCamera();
        CamActivity cam = controller.get();
        Camera failed = cam.camera;
        // Simulates the camera service dying: after the main looper runs, the failed camera must
        // be released and another one previewing.
        cam.onError(Camera.CAMERA_ERROR_SERVER_DIED, failed);
        Phone.idle();
        assertTrue(shadowOf(failed).isReleased());

        Camera camera = cam.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // Pausing releases the camera; resuming opens a new one and starts its preview.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        assertTrue(shadowOf(cam.camera).isPreviewing());
    }
}
