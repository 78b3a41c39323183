package com.milelia.rec.screen.media.encoder;

import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.milelia.rec.screen.media.render.EglCore;
import com.milelia.rec.screen.media.render.TextureDrawer;
import com.milelia.rec.screen.util.RecordLog;

/**
 * The capture loop of a ScreenEncoder, run on its own looper thread: the projection mirrors the
 * screen into a SurfaceTexture, and each pass (RenderRunnable) draws the latest frame onto the
 * encoder's input surface through EGL. It is built before the encoder's fields are set, so it
 * reads them only when run() starts.
 */
class RenderContext implements Runnable {
    private static final String TAG = "MediaScreenEncoder";

    final ScreenEncoder encoder;
    private final Object sharedEglContext;
    int textureId;
    long frameIntervalMs;
    final float[] transformMatrix = new float[16];

    EglCore eglCore;
    TextureDrawer drawer;
    SurfaceTexture surfaceTexture;
    private Surface captureSurface;
    private VirtualDisplay virtualDisplay;
    private Handler handler;

    RenderContext(ScreenEncoder encoder, Object sharedEglContext, int textureId) {
        this.encoder = encoder;
        this.sharedEglContext = sharedEglContext;
        this.textureId = textureId;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        frameIntervalMs = 1000 / Math.max(encoder.frameRate, 1);
        try {
            eglCore = new EglCore((EGLContext) sharedEglContext, encoder.inputSurface);
            eglCore.makeCurrent();
            drawer = new TextureDrawer();
            if (textureId == 0) {
                textureId = TextureDrawer.createTexture();
            }
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setDefaultBufferSize(encoder.encodeWidth, encoder.encodeHeight);
            surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(this), handler);
            captureSurface = new Surface(surfaceTexture);
            virtualDisplay = encoder.projection.createVirtualDisplay("ScreenCapture",
                    encoder.encodeWidth, encoder.encodeHeight, encoder.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, captureSurface, null, null);
        } catch (Exception e) {
            RecordLog.logErrorWithThrowable(TAG, "capture setup failed", e);
            release();
            encoder.fail(e);
            return;
        }
        schedule(new RenderRunnable(this));
        Looper.loop();
    }

    /**
     * Runs the next pass on the capture thread; until the first frame has arrived it waits a
     * little so the loop does not spin.
     */
    void schedule(Runnable pass) {
        if (encoder.frameAvailable) {
            handler.post(pass);
        } else {
            handler.postDelayed(pass, Math.min(frameIntervalMs, 10));
        }
    }

    void bindEncoderSurface() {
        eglCore.makeCurrent();
    }

    void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (captureSurface != null) {
            captureSurface.release();
            captureSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        Looper looper = Looper.myLooper();
        if (looper != null && looper != Looper.getMainLooper()) {
            looper.quit();
        }
    }
}
