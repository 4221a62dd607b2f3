/*
 * Binds an opened Camera to this surface and receives each preview frame through one reusable
 * buffer. Each frame goes to Capture.frame together with the stored rotation and mirroring
 * settings, and then the listener is asked to redraw. The setters should run before frames arrive,
 * because onPreviewFrame reads them on every call. The running flag gates frame handling and is
 * cleared by beforeCapture or stopPreview.
 */
package com.pelvavio.facecam;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.pelvavio.lib.Capture;

import java.io.IOException;

/**
 * Shows the camera preview and hands each preview frame to the capture engine.
 */
public class CameraPreview extends SurfaceView implements Camera.PreviewCallback {
    final RenderListener listener;
    Camera camera;
    Camera.Size previewSize;
    boolean running;
    boolean frontCamera;
    boolean flipped;
    int cameraRotation;

    public CameraPreview (Context context, RenderListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setFrontCamera (boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setFlipped (boolean flipped) {
        this.flipped = flipped;
    }

    public void setCameraRotation (int rotation) {
        this.cameraRotation = rotation;
    }

    /**
     * Shows the preview on this view and starts it, with a buffered preview callback.
     */
    public void startPreview (Camera camera, int bufferSize, Camera.Size previewSize) throws IOException {
        this.camera = camera;
        this.previewSize = previewSize;
        camera.setPreviewDisplay(getHolder());
        // Only one buffer is queued: the camera fills it and holds back further frames until
        // onPreviewFrame hands it back.
        camera.addCallbackBuffer(new byte[bufferSize]);
        camera.setPreviewCallbackWithBuffer(this);
        camera.startPreview();
        running = true;
    }

    public boolean isReady () {
        return running;
    }

    /**
     * No more frames are handed on once a picture is being taken.
     */
    public void beforeCapture () {
        running = false;
    }

    public void stopPreview () {
        running = false;
        if (camera != null) {
            try {
                camera.setPreviewCallbackWithBuffer(null);
                camera.stopPreview();
            }
            catch (Exception ex) {
                Log.e("CameraPreview", "stopPreview", ex);
            }
            // Dropping the reference means a second stopPreview only clears running; the camera
            // itself is not released here.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame (byte[] data, Camera camera) {
        // When not running, the buffer is not handed back. Frames then stop until startPreview
        // queues a fresh buffer.
        if (!running) {
            return;
        }
        Capture.frame(data, previewSize.width, previewSize.height, cameraRotation, frontCamera, flipped);
        camera.addCallbackBuffer(data);
        listener.requestPreviewRender();
    }
}
