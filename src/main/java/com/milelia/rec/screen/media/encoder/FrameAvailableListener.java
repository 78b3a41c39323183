/*
 * While recording, marks that the capture SurfaceTexture has a new frame by setting frameAvailable
 * under the encoder's lock. RenderRunnable reads that flag to decide whether to wait and draw.
 */
package com.milelia.rec.screen.media.encoder;

import android.graphics.SurfaceTexture;

class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {

    final RenderContext renderContext;

    FrameAvailableListener(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (renderContext.encoder.recording) {
            synchronized (renderContext.encoder.lock) {
                renderContext.encoder.frameAvailable = true;
            }
        }
    }
}
