package com.pelvavio.facecam;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * A translucent GL view over the camera preview. It renders only when asked.
 */
public class GlView extends GLSurfaceView {
    public GlView (Context context, GlRenderer renderer) {
        super(context);
        // These must come before setRenderer, and setRenderMode after it; the 8-bit alpha makes
        // translucency possible.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
