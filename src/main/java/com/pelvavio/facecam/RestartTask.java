package com.pelvavio.facecam;

/**
 * Ends a capture in progress and restarts the camera.
 */
public class RestartTask implements Runnable {
    final CamActivity activity;

    public RestartTask (CamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run () {
        // Cleared first, so the restarted camera is not seen as still capturing.
        activity.capturing = false;
        activity.restartCamera();
    }
}
