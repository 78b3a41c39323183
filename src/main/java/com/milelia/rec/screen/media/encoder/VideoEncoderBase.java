/*
 * Sets up the MediaCodec video encoder shared by ScreenEncoder and VideoEncoder. The constructor
 * rounds the size up to multiples of 16. createEncoderSurface configures the codec for surface
 * input and returns its input surface, while configureEncoder configures it for the color format
 * MediaUtil finds. Both reset the track and end-of-stream state and fill the inherited format and
 * codec fields. Neither starts the codec; subclasses do that in prepare.
 */
package com.milelia.rec.screen.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.milelia.rec.screen.media.core.MediaUtil;
import com.milelia.rec.screen.util.RecordLog;

/**
 * base video encoder,base on android.media.MediaCodec
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoEncoderBase extends BaseEncoder {

    /**
     * The color format of a texture input surface of the codec
     */
    protected static int[] surfaceColorFormats = new int[]{
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    };

    /**
     * A value of zero or less makes both configure paths use calcBitrate instead.
     */
    protected int requestedBitrate = -1;

    protected final int encodeWidth;

    protected final int encodeHeight;

    public VideoEncoderBase(final int width, final int height, final int bitrate) {
        // (x + 15) & ~15 rounds up to a multiple of 16: 1080 becomes 1088, and 720 stays 720.
        encodeWidth = (width + 15) & ~15;
        encodeHeight = (height + 15) & ~15;
        log("resize from [" + width + ", " + height + "] to [" + encodeWidth + ", " + encodeHeight + "]");
        requestedBitrate = bitrate;
    }

    protected Surface createEncoderSurface(final String mimeType, int frameRate) {
        // Reset on each configuration so the encoder starts with no track and neither
        // end-of-stream flag set.
        trackIndex = -1;
        eosQueued = false;
        outputEos = false;
        format = MediaFormat.createVideoFormat(mimeType, encodeWidth, encodeHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, requestedBitrate > 0 ? requestedBitrate : calcBitrate(frameRate));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);    // 3 seconds between I-frames
        RecordLog.logInfo("MediaVideoEncoderBase", "format: " + format);

        // Any exception leaves this null, which ScreenEncoder.prepare treats as failure; codec
        // stays assigned if creation succeeded before the error.
        Surface createInputSurface = null;
        try {
            codec = MediaCodec.createEncoderByType(mimeType);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            createInputSurface = codec.createInputSurface();
        } catch (Exception e) {

        }
        return createInputSurface;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    protected boolean configureEncoder(final String mimeType, int frameRate) {
        trackIndex = -1;
        eosQueued = false;
        outputEos = false;
        final int colorFormat = MediaUtil.findColorFormat(mimeType);
        log("encoder select colorFormat: " + Integer.toHexString(colorFormat));
        boolean configSuccess = false;
        // A negative value means no usable color format, so it returns false before format or
        // codec are touched.
        if (colorFormat < 0) {
            return configSuccess;
        }
        format = MediaFormat.createVideoFormat(mimeType, encodeWidth, encodeHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, requestedBitrate > 0 ? requestedBitrate : calcBitrate(frameRate));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        RecordLog.logInfo("MediaVideoEncoderBase", "format: " + format);
        try {
            codec = MediaCodec.createEncoderByType(mimeType);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            configSuccess = true;
        } catch (Exception e) {

        }
        return configSuccess;
    }

    protected int calcBitrate(int frameRate) {
        // At 25 fps and 1280x720, this gives 0.25 * 25 * 921600 = 5,760,000 bps, logged as about
        // 5.49 Mbps.
        final int bitrate = (int) (0.25f * frameRate * encodeWidth * encodeHeight);
        RecordLog.logInfo("MediaVideoEncoderBase", String.format("bitrate=%5.2f[Mbps]", bitrate / 1024f / 1024f));
        return bitrate;
    }

    @Override
    public boolean prepare() {
        return true;
    }

}
