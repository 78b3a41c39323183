/*
 * Creates an offscreen EGL context for GLES 2 with a pbuffer of the given size, and exposes a
 * Surface backed by a SurfaceTexture. The next frame written to that Surface is turned into a
 * Bitmap. The constructor binds the context to the calling thread before creating the texture, so
 * later GL calls must come from that thread. Frame-available callbacks arrive on a private
 * HandlerThread and set a flag under frameLock. getBitmap() waits for that flag, latches the frame
 * into the texture, draws it and reads the pixels back, and release() tears everything down.
 */
package com.milelia.rec.screen.media;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.milelia.rec.screen.util.RecordLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class EglFrameGrabber implements OnFrameAvailableListener {
    private TextureHelper glHelper;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private Handler frameHandler;

    /**
     * Set by onFrameAvailable on the handler thread and consumed by awaitFrame; guarded by
     * frameLock.
     */
    private boolean frameAvailable;
    private final Object frameLock = new Object();

    private int width;
    private int height;

    /**
     * A direct buffer reused for every readback at 4 bytes per pixel; for example, 1280x720 needs
     * 3,686,400 bytes.
     */
    private ByteBuffer pixelBuffer;

    public EglFrameGrabber(final int width, final int height) {
        super();
        // Zero or negative sizes are rejected before any EGL object or buffer is allocated.
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
        initEgl();
        // The context must be current before initSurfaces creates the GL texture that the
        // SurfaceTexture attaches to.
        makeCurrent();
        initSurfaces();
    }

    private void initSurfaces() {
        glHelper = new TextureHelper();
        glHelper.init();
        RecordLog.logInfo(ThumbnailGrabber.TAG, "textureID=" + glHelper.getTextureId());
        surfaceTexture = new SurfaceTexture(
                glHelper.getTextureId());
        final HandlerThread thread = new HandlerThread(ThumbnailGrabber.TAG);
        thread.start();
        frameHandler = new Handler(thread.getLooper());
        // Callbacks run on the new HandlerThread's looper rather than on the capture thread, which
        // is blocked in awaitFrame while it waits for them.
        surfaceTexture.setOnFrameAvailableListener(this, frameHandler);
        surface = new Surface(surfaceTexture);

        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    private void initEgl() {

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        final int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException("unable to initialize EGL14");
        }


        // Requests 8-bit RGBA, GLES 2 rendering and pbuffer support, matching the offscreen
        // surface created below and the RGBA readback.
        final int[] attribList = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE };

        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        // Only one config is asked for, and the first match is the one used for both the context
        // and the pbuffer.
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }


        final int[] attrib_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, attrib_list, 0);
        checkEglError("eglCreateContext");
        if (context == null) {
            throw new RuntimeException("null context");
        }

        final int surfaceAttribs[] = { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE };
        // The pbuffer has the capture size, so a glReadPixels call over width by height covers the
        // whole drawable.
        eglSurface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
    }

    public void release() {
        // Clears the flag and wakes any frame waiter before the EGL objects are destroyed.
        synchronized (frameLock) {
            frameAvailable = false;
            frameLock.notifyAll();
        }
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }

        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;

        surface.release();

        glHelper = null;
        surface = null;
        surfaceTexture = null;

        // Quitting the looper ends the HandlerThread started in initSurfaces.
        frameHandler.getLooper().quit();
    }

    private void makeCurrent() {
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public Surface getSurface() {
        return surface;
    }

    private void awaitFrame() {
        synchronized (frameLock) {
            // Waits only once, for at most 2500 ms. If no frame has arrived by then, or the thread
            // is interrupted, it returns without updateTexImage. The texture then keeps its
            // previous contents, and the caller still draws and reads it.
            while (!frameAvailable) {
                try {
                    frameLock.wait(2500);
                    if (!frameAvailable) {
                        RecordLog.logInfo(ThumbnailGrabber.TAG, "frame wait timed out");
                        return;
                    }
                }
                catch (final InterruptedException ie) {
                    return;
                }
            }
            // Consumes the flag so that the next frame can be signalled without tripping the check
            // in onFrameAvailable.
            frameAvailable = false;
        }

        glHelper.checkGlError("before updateTexImage");
        // Latches the newest queued frame into the texture, and must run on the thread whose EGL
        // context owns that texture.
        surfaceTexture.updateTexImage();
    }

    private void attachSurfaceTexture() {
        glHelper.drawFrame(surfaceTexture);
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture arg0) {
        synchronized (frameLock) {
            // A second frame that arrives before the previous one was consumed throws on the
            // handler thread.
            if (frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    private ByteBuffer readPixels() {
        awaitFrame();
        attachSurfaceTexture();
        ((Buffer) pixelBuffer).rewind();
        // Reads the full pbuffer as RGBA bytes. The rewinds put the position at 0 before the write
        // and again after it, so the Bitmap copy starts at the first pixel.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        ((Buffer) pixelBuffer).rewind();
        return pixelBuffer;
    }

    public Bitmap getBitmap() {
        readPixels();
        Bitmap b = null;
        // After the rewind in readPixels, remaining() equals the full capacity, so a bitmap is
        // built whenever the buffer exists.
        if (pixelBuffer != null && pixelBuffer.remaining() > 0) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // ARGB_8888 bitmaps take their bytes in R, G, B, A memory order, which matches the
            // GL_RGBA readback byte for byte.
            b.copyPixelsFromBuffer(pixelBuffer);
        }
        return b;
    }

    private void checkEglError(final String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
