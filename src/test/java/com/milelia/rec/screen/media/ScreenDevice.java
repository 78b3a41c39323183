package com.milelia.rec.screen.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.main.storage.StorageVolumes;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Test-only stand-ins for the screen-capture device that Robolectric 4.18.1 lacks: the system's
 * capture consent (a projection token), a virtual display that mirrors a "screen" into the
 * surface it is given, a video encoder input surface that turns each EGL frame swapped onto it
 * into an encoder input buffer, and the pixels of an ImageReader frame (the screen is blue).
 * Also the device's microphone (a paced tone) and AAC encoder entry. They are Robolectric shadows,
 * so they live with the tests, not in stubs/.
 */
public final class ScreenDevice {
    /** Bytes of every frame the fake encoder surface queues; the muxer stand-in writes them out. */
    public static final byte[] VIDEO_FRAME = "VIDEOFRAME".getBytes(StandardCharsets.US_ASCII);
    /** Value of every byte the fake microphone delivers. */
    public static final byte MIC_SAMPLE = 0x11;

    /**
     * Maps an encoder input surface to its codec. The keys are identity keys: the lookup in
     * eglCreateWindowSurface must hit the very Surface that createInputSurface returned.
     * Synchronized, as the maps are touched from whichever threads create codecs and swap EGL
     * buffers.
     */
    private static final Map<Surface, MediaCodec> INPUT_SURFACES =
            Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * Maps an EGL window surface to its codec. Only windows built on a registered input surface
     * get an entry, so every other swap passes straight through.
     */
    private static final Map<EGLSurface, MediaCodec> WINDOWS =
            Collections.synchronizedMap(new IdentityHashMap<>());

    private ScreenDevice() {
    }

    /**
     * A fresh process state (AppState) with a mounted primary storage, a microphone and an AAC
     * encoder, as a phone has them.
     */
    public static void install(Context context) {
        // This runs first, so state left by an earlier test is gone before storage and codecs are
        // set up.
        AppState.reset();
        File root = new File(StorageVolumes.getPrimaryStoragePath(context));
        root.mkdirs();
        // The path from StorageVolumes is created and marked mounted, so the app sees usable
        // primary storage there.
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        // Without an encoder entry for audio/mp4a-latm, a lookup for an AAC encoder finds nothing.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("fake.aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1))
                        .setIsEncoder(true).build())
                .build());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                // 1024 bytes of 16-bit mono at 44.1 kHz last about 11 ms.
                sleep(11);
                // Absolute puts from index 0 leave the buffer's position where the caller had it.
                for (int i = 0; i < sizeInBytes; i++) {
                    buffer.put(i, MIC_SAMPLE);
                }
                return sizeInBytes;
            }
        });
    }

    /**
     * The system's answer to the capture consent prompt: the result broadcast the prompt activity
     * sends, with RESULT_OK and an Intent carrying a projection token.
     */
    public static void grantConsent(Context context) throws Exception {
        // The interface is hidden, so it is loaded by name. The proxy answers asBinder with the
        // token, any boolean method with true, any int method with 0 and everything else with
        // null.
        Class<?> iface = Class.forName("android.media.projection.IMediaProjection");
        Binder token = new Binder();
        Object projection = Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface},
                (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return token;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return true;
                    }
                    return type == int.class ? 0 : null;
                });
        // With the proxy attached, queryLocalInterface on the token returns it in-process, so no
        // binder transaction is made.
        token.attachInterface((IInterface) projection, iface.getName());
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", (IBinder) token);
        Intent result = new Intent("com.milelia.rec.screen.SCREEN_RECORD_PERMISSION");
        // -1 is Activity.RESULT_OK.
        result.putExtra("result_code", -1);
        result.putExtra("data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }

    /**
     * Restores the interrupt flag instead of throwing, so loops calling this keep going and
     * callers can still see the interrupt.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The virtual display: mirrors a blue screen into the surface every 40 ms until it dies. */
    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi,
                int flags, Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            // Draws at most 1500 frames, 40 ms apart, which is about 60 s of screen. Width, height
            // and dpi are not used; the surface decides the frame size.
            Thread screen = new Thread(() -> {
                for (int i = 0; i < 1500; i++) {
                    try {
                        Canvas canvas = surface.lockCanvas(null);
                        canvas.drawColor(Color.BLUE);
                        surface.unlockCanvasAndPost(canvas);
                    } catch (RuntimeException released) {
                        return;
                    }
                    sleep(40);
                }
            }, "fake screen " + name);
            // The thread is a daemon, so a screen thread still drawing cannot keep the test JVM
            // alive.
            screen.setDaemon(true);
            screen.start();
            // The returned VirtualDisplay wraps the default display and has no callback, so no
            // VirtualDisplay.Callback events are ever sent.
            Display display = DisplayManagerGlobal.getInstance().getRealDisplay(Display.DEFAULT_DISPLAY);
            return ReflectionHelpers.callConstructor(VirtualDisplay.class,
                    ClassParameter.from(DisplayManagerGlobal.class, DisplayManagerGlobal.getInstance()),
                    ClassParameter.from(Display.class, display),
                    ClassParameter.from(IVirtualDisplayCallback.class, null),
                    ClassParameter.from(Surface.class, surface));
        }
    }

    /** The pixels of a frame the virtual display put into an ImageReader: RGBA, all blue. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ShadowScreenImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Image image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            final int width = image.getWidth();
            // 4 bytes per pixel with no row padding: a 1080 x 1920 frame is 8,294,400 bytes. A new
            // buffer is built on every getPlanes call.
            final ByteBuffer pixels = ByteBuffer.allocateDirect(width * image.getHeight() * 4);
            while (pixels.hasRemaining()) {
                // R, G, B, A = 0, 0, 0xFF, 0xFF, which is opaque blue.
                pixels.put((byte) 0).put((byte) 0).put((byte) 0xFF).put((byte) 0xFF);
            }
            // Back to byte 0 so the reader copies from the first pixel.
            pixels.rewind();
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    // Row stride equals width times the pixel stride, matching the unpadded buffer
                    // above.
                    return width * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }
    }

    /** The encoder's input surface. */
    @Implements(MediaCodec.class)
    public static class ShadowSurfaceCodec extends ShadowMediaCodec {
        @RealObject
        MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            // Texture name 0. The surface is never drawn into; it only serves as the key that ties
            // EGL windows to this codec.
            Surface surface = new Surface(new SurfaceTexture(0));
            INPUT_SURFACES.put(surface, codec);
            return surface;
        }
    }

    /** EGL on the encoder surface: each swap hands the drawn frame to the encoder. */
    @Implements(EGL14.class)
    public static class ShadowEncoderEgl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
                Object window, int[] attribs, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attribs, offset);
            // Windows that are not encoder input surfaces give null here and are not tracked.
            MediaCodec codec = INPUT_SURFACES.get(window);
            if (codec != null) {
                WINDOWS.put(surface, codec);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            MediaCodec codec = WINDOWS.get(surface);
            if (codec != null) {
                try {
                    // Waits up to 10,000 µs (10 ms) for an input buffer. With none free, the frame
                    // is dropped and the swap still reports success.
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        ByteBuffer input = codec.getInputBuffer(index);
                        // Resets position and limit so the frame starts at byte 0 of a reused
                        // buffer.
                        input.clear();
                        input.put(VIDEO_FRAME);
                        // Presentation time is in microseconds, taken from the monotonic nano
                        // clock.
                        codec.queueInputBuffer(index, 0, VIDEO_FRAME.length, System.nanoTime() / 1000, 0);
                    }
                } catch (RuntimeException stopped) {
                    // A stopped or released codec throws; the swap then reports failure instead of
                    // passing the exception on.
                    return false;
                }
            }
            return true;
        }
    }
}
