/*
 * Receives the JPEG bytes of a Camera capture and passes them to CamActivity.saveImage; a null
 * buffer instead shows a save-error toast, records an analytics error and restarts the preview.
 */
package com.pelvavio.facecam;

import android.hardware.Camera;

/**
 * Used to save a picture from Camera preview.
 */
public class JpegCallback implements Camera.PictureCallback {
    final CamActivity activity;

    public JpegCallback (CamActivity activity) { 
        this.activity = activity;
    }

    @Override
    public void onPictureTaken (byte[] imageData, Camera camera) {
        if (imageData == null) {
            activity.showToast(R.string.msg_save_error);
            activity.trackError("err_cam_null_jpeg");
            activity.restartPreview();
        }
        else {
            activity.saveImage(imageData);
        }
    }
}
