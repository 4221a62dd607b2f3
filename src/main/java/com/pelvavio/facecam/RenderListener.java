package com.pelvavio.facecam;

/**
 * Asks for the overlay to be drawn again after a preview frame.
 */
public interface RenderListener {
    /**
     * Called once for every frame handed to Capture.frame.
     */
    void requestPreviewRender ();
}
