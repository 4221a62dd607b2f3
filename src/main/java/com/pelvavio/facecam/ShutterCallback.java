package com.pelvavio.facecam;

import android.hardware.Camera;

/**
 * The camera plays its shutter sound when this callback is passed to takePicture.
 */
public class ShutterCallback implements Camera.ShutterCallback {
    final CamActivity activity;

    public ShutterCallback (CamActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing on its own; being passed non-null is all that matters.
     */
    @Override
    public void onShutter () {
    }
}
