package com.pelvavio.facecam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * What the tests do as the phone and its user: cameras, preview frames and pictures with faces
 * (skin-toned patches) in them, taps.
 */
class Phone {
    /**
     * Opaque ARGB; the patches drawn into pictures use it.
     */
    static final int SKIN = 0xFFE0AC8C;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears the singletons that outlive a test but not a process. */
    static void freshProcess() {
        AppState.instance = null;
        // Otherwise the broadcast manager's static instance keeps receivers from earlier test
        // activities.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Adds a front (0) and a back (1) camera, then opens the camera screen. */
    static ActivityController<CamActivity> openCamera() {
        freshProcess();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_BACK);
        ActivityController<CamActivity> cam = Robolectric.buildActivity(CamActivity.class).setup();
        idle();
        return cam;
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Hands the camera screen a preview frame with the given number of faces. */
    static void showFaces(CamActivity cam, int faces) {
        int w = cam.previewSize.width;
        int h = cam.previewSize.height;
        // NV21 holds w*h luma bytes, then w*h/2 interleaved chroma bytes; 640x480 takes 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 everywhere is a flat grey frame with no face.
        Arrays.fill(nv21, (byte) 128);
        for (int k = 0; k < faces; k++) {
            // Steps of 2 because each chroma pair covers 2x2 pixels; patches span rows h/4 to h/2.
            for (int y = h / 4; y < h / 2; y += 2) {
                // Face k is shifted by w/4; at w=640, face 0 covers x 80..159 and face 1 240..319.
                // Up to 4 fit.
                for (int x = w / 8 + k * w / 4; x < w / 4 + k * w / 4; x += 2) {
                    nv21[w * h + (y / 2) * w + x] = (byte) 157;
                    nv21[w * h + (y / 2) * w + x + 1] = (byte) 103;
                }
            }
        }
        shadowOf(cam.camera).invokePreviewCallback(nv21);
        idle();
    }

    /** A JPEG picture with the given number of faces. */
    static byte[] picture(int faces) {
        // Patches are 100x150 at x=100+200k, y=150, so at most 4 fit in 800 wide; a fifth throws.
        Bitmap bmp = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF808080);
        int[] skin = new int[100 * 150];
        Arrays.fill(skin, SKIN);
        for (int k = 0; k < faces; k++) {
            bmp.setPixels(skin, 0, 100, 100 + k * 200, 150, 100, 150);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    static void pressShoot(CamActivity cam) {
        // Only the down event is sent; the shutter reacts to it.
        cam.shootButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Shoots with one face in the preview as the camera does: focus ends, the JPEG comes back.
     * Returns the camera that took it.
     */
    static Camera takePicture(CamActivity cam, byte[] jpeg) {
        // Kept so the callbacks reach the camera that shot, whatever cam.camera becomes later.
        Camera camera = cam.camera;
        showFaces(cam, 1);
        pressShoot(cam);
        // Successful focus comes first; the JPEG then goes straight to the screen's callback.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        cam.jpegCallback.onPictureTaken(jpeg, camera);
        return camera;
    }

    /** Shoots a picture with one face; returns the intent that opens the saved screen. */
    static Intent shoot(CamActivity cam) {
        takePicture(cam, picture(1));
        idle();
        return shadowOf(cam).getNextStartedActivity();
    }
}
