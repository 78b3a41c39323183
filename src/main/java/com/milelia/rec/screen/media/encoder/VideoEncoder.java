/*
 * Encodes video from frame buffers through an H.264 codec. prepare configures the codec with a
 * color format chosen by MediaUtil, starts it and sets recording. stop clears recording under the
 * lock and wakes any waiters. acceptsFrame rejects frames that arrive sooner than the encode frame
 * interval.
 */
package com.milelia.rec.screen.media.encoder;

import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.util.RecordLog;

/**
 * Video encoder fed with frame buffers; drops frames that come faster than the target frame rate.
 */
public class VideoEncoder extends VideoEncoderBase {

    private int frameRate = 25;
    /**
     * -1 turns thinning off. It is set only when the encode rate is positive and differs from the
     * source rate; for example, 15 fps gives 66666 us.
     */
    protected int frameIntervalUs = -1;
    private long lastFrameTimeUs = -1;

    public VideoEncoder(final int width, final int height, final int bitrate, final int encodeFrameRate, final int sourceFrameRate) {
        super(width, height, bitrate);
        // A rate of zero or less keeps the default of 25 for codec configuration.
        if (encodeFrameRate > 0) {
            frameRate = encodeFrameRate;
        }
        if (encodeFrameRate > 0 && encodeFrameRate != sourceFrameRate) {
            frameIntervalUs = 1000000 / encodeFrameRate;
        }
        log("frameRate:" + encodeFrameRate + " sourceFrameRate:" + sourceFrameRate);
    }

    @Override
    public boolean prepare() {
        RecordLog.logInfo("MediaVideoEncoder", "prepare: ");
        boolean result = false;
        try {
            if (!configureEncoder("video/avc", frameRate)) {
                fail(new RuntimeException("prepare video encoder failed"));
                RecordLog.logInfo("MediaVideoEncoder", "prepare error");
            } else {
                codec.start();
                recording = true;
                RecordLog.logInfo("MediaVideoEncoder", "prepare finishing");
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail(e);
            RecordLog.logInfo("MediaVideoEncoder", "prepare error");
        }
        return result;
    }

    @Override
    public void stop() {
        RecordLog.logInfo("MediaVideoEncoder", "stopRecording:");
        super.stop();
        synchronized (lock) {
            recording = false;
            lock.notifyAll();
        }
    }

    @Override
    protected boolean acceptsFrame(MediaBuffer mediaBuffer) {
        boolean result = true;
        if (frameIntervalUs >= 0 && mediaBuffer.buffer.remaining() > 0) {
            // Gaps are measured from the last accepted frame. With a 66666 us interval and the
            // last accepted frame at 0, a frame at 33333 is rejected, and one at 66666 is accepted
            // as the new reference. The first frame and empty buffers always pass.
            if (lastFrameTimeUs != -1 && mediaBuffer.timeStampUs - lastFrameTimeUs < frameIntervalUs) {
                result = false;
            } else {
                lastFrameTimeUs = mediaBuffer.timeStampUs;
            }
        }
        return result;
    }

}
