/*
 * Opens the data source with a MediaExtractor, finds the first track whose MIME type starts with
 * "audio/", and starts a MediaCodec decoder for it, leaving the decode loop to MediaDecoder.
 * prepareTrack must run before the base class's run loop, because it assigns the extractor and
 * codec fields that queueInput and drainOutput read.
 */
package com.milelia.rec.screen.media.decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

public class AudioDecoder extends MediaDecoder {
    public AudioDecoder() {
        super();
        isAudio = true;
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
                // Only the first audio track is tried: the break below ends the search even when
                // its codec fails, so a later audio track is never used.
                if (mime.startsWith("audio/")) {
                    logInfo("prepare format:" + format);
                    if (createCodec(format, mime)) {
                        // The track is selected only after the codec has started, so a failed
                        // codec leaves no track selected and prepareTrack returns false.
                        extractor.selectTrack(i);
                        dispatchFormat(format);
                        prepared = true;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prepared;
    }

    private boolean createCodec(MediaFormat format, String mime) {
        boolean result = false;

        try {
            codec = MediaCodec.createDecoderByType(mime);
            // With no surface, the decoded samples stay in output ByteBuffers that dispatchOutput
            // hands to the listener.
            codec.configure(format, null, null, 0);
            codec.start();

            result = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
