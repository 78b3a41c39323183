package com.milelia.rec.screen.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.milelia.rec.screen.media.render.TextureDrawer;

/**
 * GL side of EglFrameGrabber: the external texture its SurfaceTexture wraps, and drawing the
 * latched frame into the current (pbuffer) surface. Used on the grabber's GL thread only.
 */
class TextureHelper {
    private TextureDrawer drawer;
    private int textureId = -1;
    private final float[] transformMatrix = new float[16];

    /**
     * Needs a current EGL context.
     */
    void init() {
        drawer = new TextureDrawer();
        textureId = TextureDrawer.createTexture();
        checkGlError("init");
    }

    int getTextureId() {
        return textureId;
    }

    void drawFrame(SurfaceTexture surfaceTexture) {
        checkGlError("onDrawFrame start");
        surfaceTexture.getTransformMatrix(transformMatrix);
        drawer.draw(textureId, transformMatrix);
        GLES20.glFinish();
    }

    void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
