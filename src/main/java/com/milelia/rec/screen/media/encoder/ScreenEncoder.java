/*
 * Records the screen from a MediaProjection through a surface-input H.264 codec. prepare makes the
 * codec input surface and starts the codec, start runs the RenderContext on a new thread, and stop
 * clears recording under the lock so RenderRunnable wakes and releases the RenderContext.
 * Package-private fields such as frameAvailable, rotation and the timing counters are shared with
 * that render loop and with FrameAvailableListener. Output buffers are re-timestamped and counted,
 * and on release all statistics are logged and sent as one analytics event.
 */
package com.milelia.rec.screen.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.view.Surface;

import com.dianxinos.a.b.a_2;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.media.render.ScreenOrientation;
import com.milelia.rec.screen.util.RecordLog;

import java.nio.ByteBuffer;

/**
 * use MediaProjection to capture screen(video only)
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenEncoder extends VideoEncoderBase {
    /**
     * 帧率
     */
    int frameRate = 25;
     ScreenOrientation rotation = ScreenOrientation.NOROTATE;

    /**
     * Millisecond totals and counts accumulated by RenderRunnable on the render thread;
     * releaseInternal turns them into per-frame averages.
     */
    long totalWaitMs = 0;
    long frameTimeSumMs = 0;
    long drawTimeMs = 0;
    long textureUpdateMs = 0;
    long renderTimeMs = 0;
    long presentTimeMs = 0;
    long clearTimeMs = 0;
    long warmupFrameTimeMs = 0;
    long frameCount = 0;
    private long outputFrameCount = 0;
    long waitCount = 0;
    /**
     * Stays -1 until the first output buffer arrives. durationMs then spans to the latest
     * presentation time, so buffers at 1,000,000 us and 11,000,000 us give 10000.
     */
    private long startTimeUs = -1;
    private long durationMs = -1;

    /**
     * Number of codec input buffers, read after the codec starts; RenderRunnable uses it as the
     * length of the warm-up window.
     */
    int inputBufferCount = 0;
    private int outputBufferCount = 0;
    private final RenderContext renderRunnable = new RenderContext(this, null, 0);
    final int densityDpi;
    boolean frameAvailable;
    MediaProjection projection;
    private Context context;

    Surface inputSurface;

    public ScreenEncoder(final Context context, final MediaProjection projection,
                         final int width, final int height, final int densityDpi,
                         final int bitrate, final int frameRate) {
        super(width, height, bitrate);
        this.context = context;
        this.frameRate = frameRate;
        this.projection = projection;
        this.densityDpi = densityDpi;
    }

    @Override
    protected void releaseInternal() {
        super.releaseInternal();

        // Holds a frame count: the smaller of frameCount and inputBufferCount, which is how many
        // frames fed warmupFrameTimeMs. With 100 frames and 4 input buffers it is 4.
        long endFrameTimeMs = frameCount > inputBufferCount ? inputBufferCount : frameCount;

        // recording statistics reported as one underscore-separated label
        String label = frameRate
                + "_" + (durationMs != 0 ? outputFrameCount / (float) (durationMs / 1000.0f) : -1) + "_"
                + (frameCount != 0 ? (frameTimeSumMs / frameCount) : -1) + "_"
                + (frameCount != 0 ? (drawTimeMs / frameCount) : -1) + "_"
                + (frameCount != 0 ? (textureUpdateMs / frameCount) : -1) + "_"
                + (frameCount != 0 ? (renderTimeMs / frameCount) : -1) + "_"
                + (frameCount != 0 ? (presentTimeMs / frameCount) : -1) + "_"
                + (frameCount != 0 ? (clearTimeMs / frameCount) : -1) + "_"
                + (waitCount != 0 ? (totalWaitMs / waitCount) : -1) + "_"
                + inputBufferCount + "_"
                + outputBufferCount + "_"
                + (endFrameTimeMs != 0 ? (warmupFrameTimeMs / endFrameTimeMs) : -1) + "_"
                + frameCount + "_"
                + outputFrameCount + "_"
                + a_2.k(context) + "_"
                + a_2.l(context);

        // The label holds, in order: frame rate, output frames per second, average per-frame
        // total, draw, texture-update, makeCurrent, present and clear times, average wait, buffer
        // counts, warm-up average, frames drawn and output, and two further values. A zero divisor
        // yields -1, while 250 output frames over 10000 ms give 25.0.
        RecordLog.logDebug("MediaScreenEncoder", "label:" + label);
        AnalyticsReporter.getInstance().logEvent("record_details", "record_v_framerate_test", label);


        context = null;

    }

    @Override
    public boolean prepare() {
        RecordLog.logInfo("MediaScreenEncoder", "prepare: ");
        boolean result = false;
        try {
            inputSurface = createEncoderSurface("video/avc", frameRate);

            if (inputSurface == null) {
                fail(new RuntimeException("prepareSurfaceEncoder failed"));
                RecordLog.logInfo("MediaScreenEncoder", "prepare error");
            } else {
                // MediaCodec must be started before its buffer arrays are read; their lengths are
                // kept for the statistics.
                codec.start();
                inputBufferCount = codec.getInputBuffers().length;
                outputBufferCount = codec.getOutputBuffers().length;
                RecordLog.logInfo("MediaScreenEncoder", "prepare finishing");
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            fail(e);
            RecordLog.logInfo("MediaScreenEncoder", "prepare error");
        }
        return result;
    }

    @Override
    public void start() {
        super.start();

        // run the screen capture loop on its own thread
        new Thread(renderRunnable, "ScreenCaptureThread").start();
    }

    @Override
    public void stop() {
        RecordLog.logInfo("MediaScreenEncoder", "stopRecording:");
        super.stop();
        synchronized (lock) {
            // Clearing recording under the lock and notifying wakes RenderRunnable from its paused
            // or frame-delay wait; its next pass then releases the RenderContext.
            recording = false;
            lock.notifyAll();
        }
    }

    @Override
    protected void sendOutputBuffer(final int index, final ByteBuffer buffer) {
        bufferInfo.presentationTimeUs = getPresentationTimeUs();
        outputFrameCount++;


        if (startTimeUs < 0) {
            startTimeUs = bufferInfo.presentationTimeUs;
        }
        durationMs = (bufferInfo.presentationTimeUs - startTimeUs) / 1000;

        super.sendOutputBuffer(index, buffer);
    }

    @Override
    public void updateRotation(int videoRotation) {
        // Only mismatches rotate. A 1280x720 encode with videoRotation 1 gives VERTICAL, 720x1280
        // with 2 gives LANDSCAPE, and anything else, square sizes included, gives NOROTATE.
        if (encodeWidth > encodeHeight && videoRotation == 1) {
            rotation = ScreenOrientation.VERTICAL;
        } else if (encodeWidth < encodeHeight && videoRotation == 2) {
            rotation = ScreenOrientation.LANDSCAPE;
        } else {
            rotation = ScreenOrientation.NOROTATE;
        }
        RecordLog.logInfo("MediaScreenEncoder", "mNeedRotate:" + rotation);
    }

    @Override
    protected void sendEndOfStream() {
        // eosQueued makes this one-shot. It is set even when codec is null or the signal throws,
        // so no second attempt is made.
        if (!eosQueued) {
            RecordLog.logInfo("MediaScreenEncoder", "sending EOS to encoder");
            if (codec != null) {
                try {
                    codec.signalEndOfInputStream();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            eosQueued = true;
        }
    }
}
