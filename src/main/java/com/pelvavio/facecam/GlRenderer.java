package com.pelvavio.facecam;

import android.opengl.GLSurfaceView;

import com.pelvavio.lib.Capture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL view's calls to the capture engine, which draws the effect.
 */
public class GlRenderer implements GLSurfaceView.Renderer {
    @Override
    public void onSurfaceCreated (GL10 gl, EGLConfig config) {
        // These run on the GL thread, so the engine's GL calls happen where the context is
        // current.
        Capture.glInit();
    }

    @Override
    public void onSurfaceChanged (GL10 gl, int width, int height) {
        Capture.glResize(width, height);
    }

    @Override
    public void onDrawFrame (GL10 gl) {
        Capture.glRender();
    }
}
