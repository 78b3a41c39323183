/*
 * Captures PCM from the AudioRecord of an AudioSourceConfig in 1024-byte reads at urgent-audio
 * priority, and queues each chunk into the encoder with a presentation time. The outer loop runs
 * while encoder.recording. It waits on encoder.lock while paused, waits in 10-second slices while
 * stopped, and otherwise reads until paused, stopped or EOS queued. Suspension replaces captured
 * audio with silence. Start and run failures go to encoder.fail, and the AudioRecord is released
 * on every exit path once the thread has begun using it.
 */
package com.milelia.rec.screen.media.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.nio.ByteBuffer;

import com.milelia.rec.screen.media.audio.AudioChannelConverter;
import com.milelia.rec.screen.util.RecordLog;

class AudioRecordThread implements Runnable {
    /**
     * Shared with other threads: its recording, stopped, paused, suspended and eosQueued flags and
     * its lock are changed from outside this loop.
     */
    final AudioSourceConfig encoder;

    AudioRecordThread(AudioSourceConfig encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        try {
            if (encoder.audioRecord != null) {
                try {
                    final int bufferSizeInBytes = 1024;
                    final byte[] silence = new byte[bufferSizeInBytes];
                    ByteBuffer pcmBuffer = null;
                    int actualReadBytes = bufferSizeInBytes;

                    // 8-bit samples are read at half size and widened into a separate buffer
                    if (encoder.audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) {
                        pcmBuffer = ByteBuffer.allocateDirect(bufferSizeInBytes);
                        // Example: in 8-bit mode, 512 bytes are read per pass and widened into the
                        // 1024-byte pcmBuffer.
                        actualReadBytes /= 2;
                    }

                    ByteBuffer audioBuffer = ByteBuffer.allocateDirect(actualReadBytes);
                    // The buffer actually queued: pcmBuffer in 8-bit mode, otherwise the same
                    // buffer AudioRecord reads into.
                    final ByteBuffer buf = pcmBuffer != null ? pcmBuffer : audioBuffer;

                    encoder.audioRecord.startRecording();
                    // startRecording can return without throwing and still not reach the recording
                    // state, so the state is checked explicitly.
                    if (encoder.audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        RecordLog.logError("MediaAudioEncoder", "failed to start AudioRecord");
                        encoder.fail(new RuntimeException("failed to start AudioRecord"));
                    } else {
                        for (; encoder.recording; ) {
                            synchronized (encoder.lock) {
                                if (encoder.recording && !encoder.stopped && encoder.paused) {
                                    try {
                                        encoder.lock.wait();
                                    } catch (final InterruptedException e) {
                                        break;
                                    }
                                    // Re-evaluates every flag from the top after being woken.
                                    continue;
                                }
                            }
                            if (encoder.recording && !encoder.stopped && !encoder.paused) {
                                RecordLog.logInfo("MediaAudioEncoder", "AudioThread:start audio recording");
                                int readBytes = 0;

                                for (; encoder.recording && !encoder.stopped && !encoder.paused && !encoder.eosQueued; ) {
                                    // read audio data from AudioRecord
                                    audioBuffer.clear();
                                    readBytes = encoder.audioRecord.read(audioBuffer, actualReadBytes);
                                    // Zero or negative results, including error codes from read,
                                    // are skipped without queuing anything.
                                    if (readBytes > 0) {
                                        // set audio data to encoder
                                        if (encoder.suspended) {
                                            buf.put(silence);
                                            if (pcmBuffer != null) {
                                                // In 8-bit mode the queued length is doubled to
                                                // match the widened buffer; for example, 512 bytes
                                                // read become 1024 queued.
                                                readBytes *= 2;
                                            }
                                        } else {
                                            if (pcmBuffer != null) {
                                                AudioChannelConverter.convert(audioBuffer, pcmBuffer, 0, readBytes);
                                                // The queued length is whatever pcmBuffer holds
                                                // after conversion, not the number of bytes read.
                                                readBytes = buf.remaining();
                                            }
                                        }
                                        // Setting the position then flipping leaves position 0 and
                                        // limit readBytes, so queueInput sees exactly the bytes to
                                        // encode.
                                        buf.position(readBytes);
                                        buf.flip();
                                        // The timestamp comes from the encoder at queue time, not
                                        // from AudioRecord.
                                        encoder.queueInput(buf, readBytes, encoder.getPresentationTimeUs());
                                        encoder.requestFrame();
                                    }
                                }
                                // One more frame request once reading stops, whether by pause,
                                // stop or EOS.
                                encoder.requestFrame();
                            } else if (encoder.recording && encoder.stopped) {
                                synchronized (encoder.lock) {
                                    try {
                                        encoder.lock.wait(10000);
                                    } catch (final InterruptedException e) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } finally {
                    // Runs whether the loop ended normally, by interrupt, or by an exception.
                    encoder.audioRecord.release();
                }
            } else {
                RecordLog.logError("MediaAudioEncoder", "failed to initialize AudioRecord");
                encoder.fail(new RuntimeException("failed to initialize AudioRecord"));
            }
        } catch (final Exception e) {
            RecordLog.logErrorWithThrowable("MediaAudioEncoder", "AudioThread#run", e);
            encoder.fail(e);
        }

        RecordLog.logInfo("MediaAudioEncoder", "AudioThread:finished");
    }
}
