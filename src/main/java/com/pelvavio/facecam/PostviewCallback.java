package com.pelvavio.facecam;

import android.hardware.Camera;

/**
 * The camera's postview callback. The picture is saved from the JPEG alone.
 */
public class PostviewCallback implements Camera.PictureCallback {
    final CamActivity activity;

    public PostviewCallback (CamActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty body: whatever the camera passes here is dropped.
     */
    @Override
    public void onPictureTaken (byte[] imageData, Camera camera) {
    }
}
