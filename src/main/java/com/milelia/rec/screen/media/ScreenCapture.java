/*
 * Takes one-off screenshots through media projection. A capture request resolves a callback
 * handler and asks for projection permission. On grant, a background task builds an ImageReader
 * and a virtual display that mirrors the screen into it, then reads the latest frame as a Bitmap,
 * a copied pixel buffer or a saved image file. ImageAvailableListener sets imageReady under
 * frameLock, and the acquire methods wait on that lock. Formats in SUPPORTED_FORMATS are tried in
 * order, and formatIndex stays on the first one that did not fail, so later captures start there.
 * stop releases the display and the reader.
 */
package com.milelia.rec.screen.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.permission.DuRecordPermissionManager;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ScreenCapture {
    private static final String TAG = ScreenCapture.class.getSimpleName();

    private Context context;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private Handler handler;
    /**
     * Both are -1 and are not reassigned in this class, so createImageReader always falls back to
     * the real display size.
     */
    private int overrideWidth = -1;
    private int overrideHeight = -1;

    /**
     * Set by ImageAvailableListener and cleared only when a new reader is created, so once a frame
     * has arrived, later acquire calls do not wait.
     */
    boolean imageReady = false;
    final Object frameLock = new Object();

    /**
     * Index into SUPPORTED_FORMATS. ScreenshotCaptureTask increments it when a format fails and
     * nothing here resets it, so a failed format is skipped in every later capture on this
     * instance.
     */
    int formatIndex = 0;
    /**
     * Tried in this order. toBitmapConfig maps each entry to a Bitmap config, and acquireBitmap
     * post-processes the RGBX and 5 entries.
     */
    static int[] SUPPORTED_FORMATS = {
            PixelFormat.RGBA_8888,
            PixelFormat.RGBX_8888,
            PixelFormat.RGB_565,
            5, // red and blue channels swapped, see swapRedBlue
    };

    private int densityDpi;

    /**
     * Reads the display density once for later virtual displays and starts the "image reader"
     * HandlerThread, on which frame-available callbacks are delivered.
     */
    public ScreenCapture(Context context) {
        this.context = context;
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        densityDpi = metrics.densityDpi;

        HandlerThread imageReaderThread = new HandlerThread("image reader");
        imageReaderThread.start();
        this.handler = new Handler(imageReaderThread.getLooper());
    }

    /**
     * Replaces any existing reader with a new one of the given format holding at most 2 images. If
     * a projection is held, it also swaps in a new virtual display that mirrors the screen into
     * the reader's surface. A SecurityException stops capture and propagates unchanged. Any other
     * failure stops capture and becomes UnsupportedOperationException, which ScreenshotCaptureTask
     * treats as the signal to try the next format.
     */
    synchronized void createImageReader(int format) {
        try {
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }

            int width = overrideWidth;
            int height = overrideHeight;
            if (width <= 0 || height <= 0) {
                final DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
            // Cleared before the new reader exists, so a frame flag left by the old reader cannot
            // count as a frame in the new format.
            imageReady = false;
            imageReader = ImageReader.newInstance(width, height, format, 2);
            imageReader.setOnImageAvailableListener(imageListener, handler);
            if (DuRecordPermissionManager.hasProjection()) {
                // The old display still targets the closed reader's surface, so it is released
                // before a new one is created.
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                // With AUTO_MIRROR and nothing drawing to it directly, the display shows the main
                // screen's content at the reader's size and the stored density.
                virtualDisplay = DuRecordPermissionManager.refreshProjection(context).projection.createVirtualDisplay("DuScreenShot", width, height, densityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
            }
        } catch (SecurityException se) {
            RecordLog.logError(TAG, se.getMessage());
            stop();
            throw se;
        } catch (Exception e) {
            RecordLog.logError(TAG, "Invalid image format " + format);
            stop();
            throw new UnsupportedOperationException("Invalid image format " + format);
        }
    }

    private synchronized void releaseVirtualDisplay() {
        DuRecordPermissionManager.reset();
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    /**
     * Each overload fills the missing arguments with null and ends in a BITMAP capture; results
     * arrive through callback on the resolved handler.
     */
    public synchronized void capture(ResultCallback callback) {
        capture(callback, null);
    }

    public synchronized void capture(ResultCallback callback, MediaStateListener stateListener) {
        capture(callback, stateListener, null);
    }

    public synchronized void capture(ResultCallback callback, MediaStateListener stateListener, Handler handler) {
        captureInternal(OutputType.BITMAP, null, callback, stateListener, handler);
    }

    /**
     * Posts the state listener's onStopped right away, then requests projection permission.
     * ScreenshotPermissionListener carries the handler, listeners, type and path on to the capture
     * step. In this class it is only called with BITMAP and a null path.
     */
    private synchronized void captureInternal(OutputType type, String path, ResultCallback callback,
                                              MediaStateListener stateListener, Handler targetHandler) {
        final Handler handler = resolveHandler(targetHandler);
        postScreenshotCallback(handler, stateListener);

        DuRecordPermissionManager.request(context, new ScreenshotPermissionListener(this, handler, stateListener, callback, type, path));
    }

    /**
     * Posts ScreenshotDoneTask, which calls onStopped. Like the other post helpers, it does
     * nothing when the handler or listener is null.
     */
    private static void postScreenshotCallback(final Handler handler, final MediaStateListener listener) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new ScreenshotDoneTask(listener));
    }

    static void postResultCallback(final Handler handler, final MediaStateListener listener, final boolean result) {
        if (handler == null || listener == null) {
            return;
        }

        handler.post(new ScreenshotResultTask(listener, result));
    }

    static void postDataCallback(final Handler handler, final ResultCallback dataCallback, final Object data) {
        if (handler == null || dataCallback == null) {
            return;
        }
        handler.post(new ScreenshotDataTask(dataCallback, data));
    }

    /**
     * Prefers the given handler, then the calling thread's looper, then the main looper, so
     * results return on the caller's thread when that thread has a looper.
     */
    private static Handler resolveHandler(final Handler targetHandler) {
        if (targetHandler != null) {
            return targetHandler;
        }

        final Looper looper = Looper.myLooper();
        return looper != null ? new Handler(looper) : new Handler(Looper.getMainLooper());
    }

    /**
     * RGBA, RGBX and format 5 all become ARGB_8888, and RGB_565 stays RGB_565. Any other format
     * gives null, which makes acquireBitmap return null.
     */
    private static Bitmap.Config toBitmapConfig(int format) {
        Bitmap.Config config = null;
        switch (format) {
            case PixelFormat.RGBA_8888:
                config = Bitmap.Config.ARGB_8888;
                break;
            case PixelFormat.RGBX_8888:
                config = Bitmap.Config.ARGB_8888;
                break;
            case PixelFormat.RGB_565:
                config = Bitmap.Config.RGB_565;
                break;
            case 5:
                config = Bitmap.Config.ARGB_8888;
                break;
        }
        return config;
    }

    /**
     * The color matrix writes blue into red, keeps green and alpha, and writes red into blue. The
     * bitmap is drawn onto itself through that filter, so it must be mutable for the Canvas.
     */
    private static void swapRedBlue(Bitmap bitmap) {
        float[] matrixArray = {
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0
        };
        ColorMatrix colorMatrix = new ColorMatrix(matrixArray);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        Paint paint = new Paint();
        paint.setColorFilter(filter);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.save();
    }

    /**
     * Returns the latest frame as a Bitmap, or null in four cases: there is no reader, no frame
     * arrived within one 200 ms wait, the format has no config, or no image is available. It holds
     * this object's lock while waiting on frameLock. The listener takes only frameLock, so the
     * wait does not block frame delivery.
     */
    final synchronized Bitmap acquireBitmap() {
        Bitmap bmp = null;
        if (imageReader != null) {
            final long start = System.currentTimeMillis();
            synchronized (frameLock) {
                if (!imageReady) {
                    try {
                        frameLock.wait(200L);
                    } catch (InterruptedException ignored) {
                    }
                    if (!imageReady) {
                        return bmp;
                    }
                }
            }
            if (formatIndex < SUPPORTED_FORMATS.length) {
                final int format = SUPPORTED_FORMATS[formatIndex];
                final Bitmap.Config config = toBitmapConfig(format);
                if (config != null) {
                    final Image image = imageReader.acquireLatestImage();
                    if (image != null) {
                        final int width = image.getWidth();
                        final int height = image.getHeight();
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        int rowPadding = rowStride - pixelStride * width;
                        // Buffer rows are rowStride bytes long, so the bitmap is first made
                        // rowStride / pixelStride pixels wide to match. For example, width 1080,
                        // pixelStride 4 and rowStride 4352 give a 1088-pixel-wide bitmap and 32
                        // bytes of padding per row.
                        bmp = Bitmap.createBitmap(rowStride / pixelStride, height, config);
                        bmp.copyPixelsFromBuffer(buffer);
                        if (rowPadding != 0) {
                            // Cropping back to the image width drops the padding columns, from
                            // 1088 to 1080 pixels in that example.
                            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                        }
                        if (format == PixelFormat.RGBX_8888) {
                            // The fourth byte of RGBX carries no alpha, so the bitmap is marked
                            // opaque.
                            bmp.setHasAlpha(false);
                        } else if (format == 5) {
                            swapRedBlue(bmp);
                        }
                        // Closing returns the image to the reader, which holds at most two.
                        image.close();
                        RecordLog.logInfo(TAG, "cost " + (System.currentTimeMillis() - start) + "ms");
                    }
                }
            }
        }

        return bmp;
    }

    /**
     * Copies the latest frame into a new heap buffer with row padding removed. The result is an
     * EncodedChunk whose size field holds the pixel format, index holds the width and offset holds
     * the height. It returns null in the same cases as acquireBitmap, except that no Bitmap config
     * is needed.
     */
    final synchronized EncodedChunk acquireBuffer() {
        EncodedChunk encodedChunk = null;
        if (imageReader != null) {
            final long start = System.currentTimeMillis();
            synchronized (frameLock) {
                if (!imageReady) {
                    try {
                        frameLock.wait(200L);
                    } catch (InterruptedException ignored) {
                    }

                    if (!imageReady) {
                        return encodedChunk;
                    }
                }
            }

            if (formatIndex < SUPPORTED_FORMATS.length) {
                final Image image = imageReader.acquireLatestImage();
                if (image != null) {
                    final int width = image.getWidth();
                    final int height = image.getHeight();
                    final Image.Plane[] planes = image.getPlanes();
                    ByteBuffer byteBuffer = planes[0].getBuffer();
                    final int pixelStride = planes[0].getPixelStride();
                    final int rowStride = planes[0].getRowStride();
                    int rowPadding = rowStride - pixelStride * width;
                    // With padding, each row copies width * pixelStride bytes from offset i *
                    // rowStride. For example, width 1080, pixelStride 4 and rowStride 4352 copy
                    // 4320 of every 4352 bytes into a buffer of 1080 * height * 4 bytes. clear
                    // then resets the position to 0 so readers start at the first pixel.
                    if (rowPadding != 0) {
                        byte[] src = new byte[byteBuffer.capacity()];
                        // get data from buffer to array;
                        byteBuffer.get(src);
                        byteBuffer = ByteBuffer.allocate(width * height * pixelStride);
                        for (int i = 0; i < height; ++i) {
                            byteBuffer.put(src, i * rowStride, width * pixelStride);
                        }
                        ((Buffer) byteBuffer).clear();
                    } else {
                        // Without padding the data is still copied, because the image's buffer is
                        // no longer valid once the image is closed. clear then rewinds the copy
                        // for reading.
                        ByteBuffer copy = ByteBuffer.allocate(byteBuffer.remaining());
                        copy.put(byteBuffer);
                        ((Buffer) copy).clear();
                        byteBuffer = copy;
                    }
                    encodedChunk = new EncodedChunk();
                    encodedChunk.size = SUPPORTED_FORMATS[formatIndex];
                    encodedChunk.index = width;
                    encodedChunk.offset = height;
                    encodedChunk.buffer = byteBuffer;
                    image.close();
                    RecordLog.logInfo(TAG, "cost " + (System.currentTimeMillis() - start) + "ms");
                }
            }
        }

        return encodedChunk;
    }

    /**
     * Writes the latest frame to outFilePath as PNG when the path ends in .png, and as JPEG at
     * quality 100 otherwise, then has MediaFileUtils scan the file. Returns the path, or null for
     * an empty path, no frame or a write error.
     */
    synchronized String saveBitmap(final String outFilePath) {
        if (TextUtils.isEmpty(outFilePath)) {
            return null;
        }
        final Bitmap bitmap = acquireBitmap();
        if (bitmap != null) {
            try {
                Bitmap.CompressFormat format = outFilePath.endsWith(".png")
                        ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG;
                FileOutputStream fos = new FileOutputStream(outFilePath);
                bitmap.compress(format, 100, fos);
                fos.flush();
                fos.close();
                MediaFileUtils.scanFile(outFilePath);
                return outFilePath;
            } catch (IOException e) {
                RecordLog.logError(TAG, "failed to write image content");
            }
        }
        return null;
    }

    /**
     * createImageReader also calls this on failure. Afterwards the next capture rebuilds both the
     * reader and the display through createImageReader.
     */
    public synchronized void stop() {
        releaseVirtualDisplay();
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * Created once per instance and registered on each new reader in createImageReader.
     */
    private ImageReader.OnImageAvailableListener imageListener = new ImageAvailableListener(this);
}
