/*
 * AAC source built on BaseEncoder. prepare() optionally opens an AudioRecord through MediaUtil,
 * confirms that some encoder supports "audio/mp4a-latm", and starts an AAC-LC encoder at the
 * negotiated sample rate and channel count with a bit rate of 64000. start() adds an
 * AudioRecordThread that feeds PCM into the codec when capture is on. With capture off, no thread
 * starts and output timestamps are left as the codec produced them. audioRecord is package-private
 * so that the capture thread can read from it.
 */
package com.milelia.rec.screen.media.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.milelia.rec.screen.media.core.MediaUtil;
import com.milelia.rec.screen.util.RecordLog;

import java.nio.ByteBuffer;

public class AudioSourceConfig extends BaseEncoder {
    /**
     * Defaults used when the constructor gets a value of zero or less; initAudioRecord may replace
     * both with what the device accepted.
     */
    private int sampleRate = 44100;
    private int channelCount = 1;
    private boolean captureAudio = true;
    AudioRecord audioRecord = null;

    /**
     * Mono unless the three-argument constructor asks otherwise.
     */
    public AudioSourceConfig(int sampleRate, boolean recording) {
        this(sampleRate, 1, recording);
    }

    public AudioSourceConfig(int sampleRate, int channelCount, boolean recording) {
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        if (channelCount > 0) {
            this.channelCount = channelCount;
        }
        // The recording argument only sets captureAudio; it is distinct from the recording flag
        // that AudioRecordThread polls.
        this.captureAudio = recording;
    }

    @Override
    public boolean prepare() {
        RecordLog.logInfo("MediaAudioEncoder", "prepare:");
        boolean result = false;

        // Per-run state is reset so prepare() can be called again on the same object.
        trackIndex = -1;
        eosQueued = false;
        outputEos = false;

        try {
            // With capture off, no AudioRecord is opened and the encoder is still built; a failed
            // capture setup reports through fail() and returns false.
            if (captureAudio && !initAudioRecord()) {
                RecordLog.logError("MediaAudioEncoder", "Prepare AudioRecorder failed");
                fail(new RuntimeException("Prepare AudioRecorder failed"));
            } else {
                // The found codec is only checked and logged; the codec itself is created by MIME
                // type further down.
                final MediaCodecInfo audioCodecInfo = selectAudioCodec("audio/mp4a-latm");
                if (audioCodecInfo == null) {
                    RecordLog.logError("MediaAudioEncoder", "Unable to find an appropriate codec for " + "audio/mp4a-latm");
                    fail(new RuntimeException("Unable to find an appropriate codec for " + "audio/mp4a-latm"));
                    return false;
                }
                RecordLog.logInfo("MediaAudioEncoder", "selected codec: " + audioCodecInfo.getName());

                // prepare MediaFormat for MediaCodec
                format = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, channelCount);
                // setup MediaFormat for MediaCodec
                format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);

                // A channel count of 1 maps to the mono mask, and any other count maps to stereo.
                int channel = channelCount == 1 ?
                        AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;

                format.setInteger(MediaFormat.KEY_CHANNEL_MASK, channel);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
                RecordLog.logInfo("MediaAudioEncoder", "format: " + format);
                // create MediaCodec and setup with MediaFormat
                codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
                // The encode flag and a null surface mean PCM must arrive through input buffers,
                // which AudioRecordThread fills.
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();

                RecordLog.logInfo("MediaAudioEncoder", "prepare finishing");

                result = true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            RecordLog.logInfo("MediaAudioEncoder", "prepare error!");
            fail(e);
        }

        return result;
    }

    /**
     * Releases any earlier AudioRecord before opening a new one, then adopts the rate and channel
     * count actually granted so the encoder format matches the capture. Example: asking for 48000
     * and being granted 44100 makes the format use 44100. Returns false when MediaUtil finds no
     * usable record.
     */
    private boolean initAudioRecord() {
        if (audioRecord != null) {
            audioRecord.release();
        }

        audioRecord = MediaUtil.getAvailableAudioRecord(sampleRate, channelCount, 1024);
        if (audioRecord != null) {
            sampleRate = audioRecord.getSampleRate();
            channelCount = audioRecord.getChannelCount();
        }

        return audioRecord != null;
    }

    @Override
    public void start() {
        super.start();
        if (captureAudio) {
            new Thread(new AudioRecordThread(this), "audio record thread").start();
        }
    }

    @Override
    protected void sendOutputBuffer(int bufferId, ByteBuffer bufferData) {
        if (captureAudio) {
            // When capturing, each output buffer's timestamp is replaced with the current
            // presentation time at drain time.
            bufferInfo.presentationTimeUs = getPresentationTimeUs();
        }
        super.sendOutputBuffer(bufferId, bufferData);
    }

    @Override
    protected void releaseInternal() {
        super.releaseInternal();
        // Frees the capture device together with the encoder.
        if (audioRecord != null) {
            audioRecord.release();
        }
    }

    @Override
    public boolean isAudio() {
        return true;
    }

    /**
     * select the first encoder that supports a specific MIME type
     */
    private static final MediaCodecInfo selectAudioCodec(final String mimeType) {
        RecordLog.logInfo("MediaAudioEncoder", "selectAudioCodec:");

        MediaCodecInfo result = null;
        // get the list of available codecs
        final int numCodecs = MediaCodecList.getCodecCount();
        // Scans MediaCodecList in order, skips decoders, and compares MIME types
        // case-insensitively; the labelled break leaves both loops at the first match, and null is
        // returned when none matches.
        LOOP:
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {    // skip decoder
                continue;
            }
            // select first codec that matches the MIME type
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                RecordLog.logInfo("MediaAudioEncoder", "supportedType:" + codecInfo.getName() + ",MIME=" + types[j]);
                if (types[j].equalsIgnoreCase(mimeType)) {
                    if (result == null) {
                        result = codecInfo;
                        break LOOP;
                    }
                }
            }
        }

        return result;
    }
}
