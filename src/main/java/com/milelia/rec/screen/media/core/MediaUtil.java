/*
 * Probes the device by creating and configuring real platform objects and keeps the first
 * configuration that succeeds. findColorFormat tries each candidate color format on both a decoder
 * and an encoder, then caches the winner for the process. getAvailableAudioRecord first tries the
 * caller's sample rate and channel over every audio source and encoding. It then falls back
 * through every other combination in the static tables and finally checks that the record can
 * actually start. createAudioRecord builds one candidate and sizes its buffer.
 */
package com.milelia.rec.screen.media.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.milelia.rec.screen.util.RecordLog;

public class MediaUtil {
    /**
     * -1 means not yet found. The value is shared by all callers and, once set, never changes.
     */
    private static int selectedColorFormat = -1;

    /**
     * Order is priority: the first format accepted by both the decoder and the encoder wins.
     */
    private static int[] colorFormats = new int[]{
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV422SemiPlanar,
            2141391872,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
    };
    private static final int[] audioSources = {
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION};
    /**
     * The first entry is the default rate when a caller gives a channel but no rate; the order
     * also sets fallback priority.
     */
    private static final int[] sampleRates = {
            44100, 32000, 16000, 22050, 11025, 8000, 47250, 48000};
    private static final int[] audioEncodings = {
            AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT};
    private static final int[] channelConfigs = {
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO};


    public static int findColorFormat(String codecMimeType) {
        // Double-checked locking lets concurrent first callers probe only once. After a format is
        // cached, later calls return it without probing, whatever MIME type they pass. If no
        // candidate works, the field stays -1 and the next call probes again.
        if (selectedColorFormat < 0) {
            synchronized (MediaUtil.class) {
                if (selectedColorFormat < 0) {
                    for (int i = 0; i < colorFormats.length; i++) {
                        if (canDecodeColorFormat(codecMimeType, colorFormats[i])
                                && canEncodeColorFormat(codecMimeType, colorFormats[i])) {
                            selectedColorFormat = colorFormats[i];
                            break;
                        }
                    }
                }
            }
        }
        return selectedColorFormat;
    }

    private static boolean canEncodeColorFormat(String codecMimeType, int colorFormat) {
        MediaCodec encoder = null;
        boolean configured = false;

        boolean result;
        try {
            // The probe uses a fixed 1280x720 format at 1 Mbit/s and 24 fps.
            MediaFormat format = MediaFormat.createVideoFormat(codecMimeType, 1280, 720);
            format.setInteger("bitrate", 1000000);
            format.setInteger("frame-rate", 24);
            format.setInteger("i-frame-interval", 5);
            encoder = MediaCodec.createEncoderByType(codecMimeType);
            format.setInteger("color-format", colorFormat);
            // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE. A rejected color format makes configure
            // throw, which lands in the catch and yields false.
            encoder.configure(format, null, null, 1);
            configured = true;
            return configured;
        } catch (Exception ex) {
            if (RecordLog.isEnabled()) {
                ex.printStackTrace();
            }
            result = false;
        } finally {
            // Released on both outcomes, since each probe holds a real codec instance.
            if (encoder != null) {
                encoder.release();
            }

        }

        return result;
    }

    private static boolean canDecodeColorFormat(String codecMimeType, int colorFormat) {
        MediaCodec decoder = null;
        boolean configured = false;

        boolean result;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(codecMimeType, 1280, 720);
            format.setInteger("frame-rate", 24);
            decoder = MediaCodec.createDecoderByType(codecMimeType);
            format.setInteger("color-format", colorFormat);
            // Flag 0 configures a decoder, with no surface or crypto attached.
            decoder.configure(format, null, null, 0);
            configured = true;
            return configured;
        } catch (Exception ex) {
            if (RecordLog.isEnabled()) {
                ex.printStackTrace();
            }

            result = false;
        } finally {
            if (decoder != null) {
                decoder.release();
            }

        }

        return result;
    }

    /**
     * Builds the default record only to test it and releases it right away.
     */
    public static boolean isAudioRecordSupported() {
        AudioRecord audioRecord = getDefaultAudioRecord();
        boolean supported = false;
        if (audioRecord != null) {
            supported = true;
            audioRecord.release();
        }
        return supported;
    }

    public static AudioRecord getDefaultAudioRecord() {
        return getAvailableAudioRecord(-1, -1, -1);
    }

    public static AudioRecord getAvailableAudioRecord(int sampleRate, int channelType, int bufferSize) {
        RecordLog.logInfo("MediaUtil", "getAvailableAudioRecord sr:" + sampleRate + " channel:" + channelType + " bufSize:" + bufferSize);

        AudioRecord audioRecord = null;
        // When both values are unset, the requested pass is skipped. Both stay -1, so the fallback
        // below excludes no combination.
        if (sampleRate <= 0 && channelType <= 0) {
            channelType = -1;
        } else {
            if (sampleRate <= 0) {
                sampleRate = sampleRates[0];
            }

            // channelType is read as a channel count: 1 or less maps to mono, 2 or more to stereo.
            if (channelType < 1) {
                channelType = channelConfigs[0];
            } else if (channelType == 1) {
                channelType = AudioFormat.CHANNEL_IN_MONO;
            } else {
                channelType = AudioFormat.CHANNEL_IN_STEREO;
            }

            // The requested rate and channel are tried with every source and encoding before any
            // other rate or channel is tried; the labeled break stops at the first success.
            requested:
            for (int audioSource : audioSources) {
                for (int audioEncoding : audioEncodings) {
                    audioRecord = createAudioRecord(audioSource, sampleRate, channelType, audioEncoding, bufferSize);
                    if (audioRecord != null) {
                        break requested;
                    }
                }
            }
        }

        if (audioRecord == null) {
            RecordLog.logInfo("MediaUtil", "Construct requested AudioRecord failed, try other configurations.");
            // Walks source, then encoding, then rate, then channel, skipping only the rate and
            // channel pair already tried. The result may therefore differ from the request.
            // Example: if 48000 stereo fails everywhere, MIC with 16-bit PCM at 44100 mono is
            // tried next.
            fallback:
            for (int audioSource : audioSources) {
                for (int audioEncoding1 : audioEncodings) {
                    for (int aSampleRate : sampleRates) {
                        for (int aChannelConfig : channelConfigs) {
                            if (aSampleRate != sampleRate || aChannelConfig != channelType) {
                                audioRecord = createAudioRecord(audioSource, aSampleRate, aChannelConfig, audioEncoding1, bufferSize);
                                if (audioRecord != null) {
                                    break fallback;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (audioRecord != null) {
            try {
                audioRecord.startRecording();
                // Some devices construct the record but cannot actually start it, so starting it
                // is tested here.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    // Stopped again before returning, so the caller gets an initialized, idle
                    // record that it owns and must start and eventually release.
                    audioRecord.stop();
                    RecordLog.logInfo("MediaUtil", "Start AudioRecord successfully!");
                    return audioRecord;
                }
            } catch (Exception e) {
                RecordLog.logInfo("MediaUtil", "Start AudioRecord failed! error:" + e.getMessage());
            }

            // Reached when start threw or did not reach the recording state; the record is freed
            // and null is returned.
            audioRecord.release();
            RecordLog.logInfo("MediaUtil", "Start AudioRecord failed!");
        }

        return null;
    }

    /**
     * Returns an initialized record for one exact configuration, or null; each failure is logged
     * with the configuration that was tried.
     */
    public static AudioRecord createAudioRecord(int audioSource, int sampleRate, int channelConfig, int audioEncoding, int desiredBufSize) {
        int bufSize = desiredBufSize;
        AudioRecord audioRecord = null;

        try {
            // A negative value is one of AudioRecord's error codes, meaning the rate, channel and
            // encoding combination is unsupported.
            bufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioEncoding);
            if (bufSize < 0) {
                RecordLog.logInfo("MediaUtil", "Get AudioRecord min buffer size failed! <" + "source:" + audioSource + " sr:" + sampleRate + " af:" + audioEncoding + " channel:" + channelConfig + " bufSize:" + desiredBufSize + ">");

                return null;
            }

            // A desired size at or above the minimum is used as is. A smaller one becomes the next
            // multiple of itself above the minimum, doubled: for minimum 3584 and desired 1024,
            // that is (3 + 1) * 1024 * 2 = 8192. A desired size of 0 or less keeps the minimum.
            if (desiredBufSize > 0) {
                if (desiredBufSize < bufSize) {
                    bufSize = ((bufSize / desiredBufSize) + 1) * desiredBufSize * 2;
                } else {
                    bufSize = desiredBufSize;
                }
            }

            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioEncoding, bufSize);
        } catch (Exception e) {
            RecordLog.logInfo("MediaUtil", "Construct AudioRecord failed! err:" + e.getMessage() + " <" + "source:" + audioSource + " sr:" + sampleRate + " af:" + audioEncoding + " channel:" + channelConfig + " bufSize:" + bufSize + ">");

            audioRecord = null;
        }

        if (audioRecord != null) {
            // 1 is AudioRecord.STATE_INITIALIZED. A record that is constructed but not initialized
            // still holds resources, so it is released.
            if (audioRecord.getState() == 1) {
                RecordLog.logInfo("MediaUtil", "Construct AudioRecord successfully! <" + "source:" + audioSource + " sr:" + sampleRate + " af:" + audioEncoding + " channel:" + channelConfig + " bufSize:" + bufSize + ">");
            } else {
                RecordLog.logInfo("MediaUtil", "Construct AudioRecord failed! <" + "source:" + audioSource + " sr:" + sampleRate + " af:" + audioEncoding + " channel:" + channelConfig + " bufSize:" + bufSize + ">");

                audioRecord.release();
                return null;
            }
        }

        return audioRecord;
    }
}
