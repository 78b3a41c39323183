/*
 * Video counterpart of the audio decoder: selects the first "video/" track and starts a decoder
 * for it. When a Surface has been set, the decoder renders into it. Otherwise MediaUtil picks a
 * color format, and frames come out as byte buffers. setSurface must be called before prepare(),
 * because createCodec reads the field only then.
 */
package com.milelia.rec.screen.media.decoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.milelia.rec.screen.media.core.MediaUtil;

public class AvcDecoder extends MediaDecoder {
    private static final String TAG = AvcDecoder.class.getSimpleName();
    /**
     * Output target for decoded frames; null selects ByteBuffer output with an explicit color
     * format.
     */
    private Surface surface;

    public AvcDecoder() {
        super();
        isAudio = false;
    }

    @Override
    public boolean prepareTrack() {
        boolean prepared = false;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(dataSource);
            int trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    logInfo("prepare format:" + format);
                    if (createCodec(format, mime)) {
                        extractor.selectTrack(i);
                        dispatchFormat(format);
                        prepared = true;
                    }
                    // The search stops at the first video track whether or not its codec could be
                    // created.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prepared;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    private boolean createCodec(MediaFormat format, String mime) {
        boolean result = false;

        // Without a surface, the color format from MediaUtil.findColorFormat is written into the
        // track format. A negative result aborts with false before any codec is created, so
        // prepare() reports an error.
        if (surface == null) {
            int colorFormat = MediaUtil.findColorFormat(mime);
            logInfo("decoder select colorFormat: " + Integer.toHexString(colorFormat));

            if (colorFormat < 0) {
                return false;
            }

            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        } else {
            // COLOR_FormatSurface makes the decoder write into the Surface that configure receives
            // below instead of into readable buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        }

        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(format, surface, null, 0);
            codec.start();

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
