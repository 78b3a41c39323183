/*
 * Pulls samples from a MediaExtractor, feeds them to a MediaCodec on a dedicated thread, and hands
 * decoded output to a MediaDecoderListener wrapped in MediaBuffer objects. The caller sets the
 * data source and listener, then calls prepare(), where the subclass opens the extractor and
 * codec, then start(), which spawns a thread executing run(). That loop alternates queueInput and
 * drainOutput until stopped, and waits on lock while paused. Control calls from other threads
 * share the state flags and the frame pool through lock. Each delivered buffer stays owned by the
 * codec until the listener returns it through onBufferReleased, and release() is deferred until
 * all have come back.
 */
package com.milelia.rec.screen.media.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.milelia.rec.screen.media.core.BufferCallback;
import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.util.RecordLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class MediaDecoder implements BufferCallback, Runnable {
    private static final String TAG = MediaDecoder.class.getSimpleName();

    protected String dataSource;
    /**
     * Volatile because run() reads stopped and paused outside the lock.
     */
    protected volatile boolean stopped;
    protected volatile boolean paused;
    /**
     * Set only by start(); stop() releases directly when no decode thread was ever started.
     */
    private boolean started;
    /**
     * inputEos means the end-of-stream buffer has been queued to the codec, and outputEos means
     * the codec has emitted it; start() and flush() clear both.
     */
    private boolean inputEos;
    private boolean outputEos;
    protected final Object lock = new Object();

    protected MediaCodec codec;
    protected MediaExtractor extractor;
    protected boolean isAudio = false;

    private MediaDecoderListener listener;

    protected long startTimeUs = 0;
    /**
     * A value of zero or less means no end limit, because queueInput cuts the stream only when
     * endTimeUs is positive.
     */
    protected long endTimeUs = -1;
    protected boolean keyFrameSeek = false;


    /**
     * MediaBuffer wrappers returned by the listener, reused by dispatchOutput so that a new
     * wrapper is not allocated for every frame.
     */
    protected List<MediaBuffer> freeFrames = new ArrayList<>();
    /**
     * Frames delivered to the listener and not yet returned through onBufferReleased; release()
     * cannot free the codec until this reaches zero.
     */
    private int pendingBuffers = 0;
    private boolean failed = false;
    protected volatile boolean releasing;

    public void seek(long startTimeUs, long endTimeUs) {
        seekTo(startTimeUs, endTimeUs, true);
    }

    /**
     * The start time is clamped to zero. Key-frame mode seeks to the previous sync sample, so
     * earlier frames get decoded and then dropped by dispatchOutput. Otherwise the seek goes to
     * the closest sync sample, and startTimeUs is moved to that sample, so nothing is dropped.
     * Example with sync samples at 0 and 2,000,000 us and a start of 1,500,000: key-frame mode
     * decodes from 0 and drops everything below 1,500,000, while the other mode jumps to
     * 2,000,000. Before prepare() the extractor is null, so the values are only stored and
     * prepare() applies them.
     */
    public void seekTo(long startTimeUs, long endTimeUs, boolean keyFrameSeek) {
        synchronized (lock) {
            this.keyFrameSeek = keyFrameSeek;
            this.startTimeUs = Math.max(startTimeUs, 0);
            this.endTimeUs = endTimeUs;

            if (extractor != null) {
                extractor.seekTo(this.startTimeUs, keyFrameSeek ? MediaExtractor.SEEK_TO_PREVIOUS_SYNC : MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                if (!keyFrameSeek) {
                    this.startTimeUs = extractor.getSampleTime();
                }
            }
        }
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public boolean prepare() {
        boolean prepared = false;
        // On success the extractor is positioned at the sync sample at or before startTimeUs. On
        // failure the listener gets a RuntimeException.
        if (prepareTrack()) {
            if (startTimeUs >= 0) {
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            prepared = true;
        } else {
            if (listener != null) {
                listener.onError(this, isAudio, new RuntimeException("prepare MediaDecoder failed"));
            }
        }
        return prepared;
    }

    /**
     * Resets all flags under the lock before spawning the thread, so run() never sees stale stop
     * or EOS state; each call starts a new thread named after the subclass.
     */
    public void start() {
        synchronized (lock) {
            inputEos = false;
            outputEos = false;
            started = true;
            stopped = false;
            paused = false;
            releasing = false;
        }

        new Thread(this, getClass().getSimpleName()).start();
    }

    public void stop() {
        synchronized (lock) {
            logInfo("stop " + stopped);
            // If start() never ran, no thread will call release(), so it happens here; otherwise
            // the flag wakes the thread, which calls onStop and release itself.
            if (!started) {
                release();
            } else if (!stopped) {
                stopped = true;
                lock.notifyAll();
            }

        }
    }

    /**
     * No-op unless the decoder is running and not already paused; run() checks the flag before
     * each queueInput and drainOutput pass.
     */
    public void pause() {
        synchronized (lock) {
            if (!started || stopped || paused) {
                return;
            }
            paused = true;
            lock.notifyAll();
        }
    }

    public boolean isPaused() {
        synchronized (lock) {
            return started && paused;
        }
    }

    /**
     * Clears paused and wakes the decode thread blocked in run(). This is also how decoding
     * continues after output EOS, because drainOutput pauses itself there.
     */
    public void resume() {
        synchronized (lock) {
            if (!started || stopped) {
                return;
            }
            if (paused) {
                paused = false;
            }
            lock.notifyAll();
        }
    }

    /**
     * Drops everything queued in the codec, re-seeks in key-frame mode to the stored range, and
     * clears both EOS flags so feeding restarts. After an output EOS, flush() must be followed by
     * resume(), because the decoder stays paused.
     */
    public void flush() {
        synchronized (lock) {
            logInfo("flush media decoder");
            if (!started || stopped) {
                return;
            }

            if (codec != null) {
                try {
                    codec.flush();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            seek(startTimeUs, endTimeUs);
            inputEos = false;
            outputEos = false;
        }
    }


    /**
     * Safe to call repeatedly; the codec null check prevents a second stop and release. With
     * frames still held by the listener, it only marks releasing and returns with the codec and
     * extractor alive, and the last onBufferReleased calls it again.
     */
    public void release() {
        synchronized (lock) {
            if (!stopped) {
                stopped = true;
                lock.notifyAll();
            }
            releasing = true;

            if (pendingBuffers > 0) {
                logInfo("wait for all buffers back. count: " + pendingBuffers);
                return;
            }

            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    logError("failed stop MediaCodec", e);
                }
                finally {
                    // The codec is released even when stop() throws.
                    logInfo("release MediaCodec");
                    codec.release();
                    codec = null;
                }
            }
        }
        // The extractor and frame pool are freed outside the lock.
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        freeFrames.clear();
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart(this, isAudio);
        }
        while (!stopped) {

            synchronized (lock) {
                // An interrupt only ends the wait; the outer loop continues while stopped is
                // false.
                while (!stopped && paused) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

            synchronized (lock) {
                // Input is queued under the lock, so seekTo and flush from another thread cannot
                // move the extractor in the middle of a read.
                queueInput();
            }

            // Draining runs outside the lock, so the 10 ms dequeue wait and the listener callbacks
            // do not block control calls.
            drainOutput();

        }
        if (listener != null) {
            listener.onStop(this, isAudio);
        }

        // Release is deferred if frames are still out with the listener.
        release();
    }

    private void queueInput() {
        if (codec == null || inputEos || stopped || failed) return;
        try {
            // Waits up to 10,000 us for a free input buffer; if none is free, the loop goes on to
            // drain output.
            int inputBufferId = codec.dequeueInputBuffer(10*1000);
            if (inputBufferId >= 0) {
                ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                // fill inputBuffer with valid data
                int chunkSize = extractor.readSampleData(inputBuffer, 0);
                long sampleTime = extractor.getSampleTime();
                // Example: with endTimeUs 5,000,000, a sample at 5,000,000 is not queued, and the
                // end-of-stream buffer is sent in its place.
                if (endTimeUs > 0 && sampleTime >= endTimeUs) {
                    chunkSize = -1;
                }
                if (chunkSize > 0) {
                    codec.queueInputBuffer(inputBufferId, 0, chunkSize, sampleTime, 0);
                    extractor.advance();
                } else {
                    logInfo("saw input EOS.");
                    codec.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputEos = true;
                }
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            // failed keeps both queueInput and drainOutput from touching the codec again; stop()
            // lets run() exit and release.
            failed = true;
            stop();
            if (listener != null) {
                listener.onError(this, isAudio, e);
            }
        }
    }

    /**
     * Reused for every dequeue; dispatchOutput copies its fields into the frame, so later dequeues
     * do not change delivered frames.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private void drainOutput() {
        if (codec == null || outputEos || stopped || failed) return;

        try {

            int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo,
                    10*1000);
            if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = codec.getOutputBuffer(outputBufferIndex);
                boolean isEos = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // Emptied so the listener sees an end-of-stream frame with no readable data.
                if (isEos && outputBuffer != null) {
                    outputBuffer.position(0);
                    outputBuffer.limit(0);
                }
                dispatchOutput(outputBufferIndex, outputBuffer, bufferInfo, isEos);

                if (isEos) {
                    logInfo("saw output EOS.");
                    // The decoder pauses itself at output EOS, so run() waits until resume(),
                    // flush() or stop() rather than spinning.
                    synchronized (lock) {
                        pause();
                        outputEos = true;
                    }

                    if (listener != null) {
                        listener.onEos(this, isAudio);
                    }
                }
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                codec.getOutputBuffers();
                logWarning("output buffers have changed.");
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                logWarning("output format has changed to " + codec.getOutputFormat());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            failed = true;
            stop();
            if (listener != null) {
                listener.onError(this, isAudio, e);
            }
        }
    }

    /**
     * Implementations must create and start codec, set extractor with the track selected, and
     * report the format; false makes prepare() raise onError.
     */
    abstract boolean prepareTrack();

    /**
     * With no listener, each buffer goes straight back to the codec with rendering on. Otherwise a
     * pooled or new MediaBuffer is filled from info. Non-EOS frames before startTimeUs are
     * released unrendered and not counted; for example, with a start of 1,500,000, a frame at
     * 1,000,000 is dropped. Every other frame increments pendingBuffers and must come back through
     * onBufferReleased, since the frame carries this decoder as its callback.
     */
    protected void dispatchOutput(int bufferIndex, ByteBuffer buffer, MediaCodec.BufferInfo info, boolean endOfStream) {
        if (listener != null) {
            MediaBuffer frame;
            synchronized (lock) {
                if (freeFrames.isEmpty()) {
                    frame = new MediaBuffer(this, bufferIndex, buffer, info.presentationTimeUs);
                    frame.bufferInfo = new MediaCodec.BufferInfo();
                    frame.bufferInfo.set(info.offset, info.size, info.presentationTimeUs, info.flags);
                } else {
                    frame = freeFrames.remove(0);
                    frame.buffer = buffer;
                    frame.timeStampUs = info.presentationTimeUs;
                    frame.bufferIndex = bufferIndex;
                    frame.bufferInfo.set(info.offset, info.size, info.presentationTimeUs, info.flags);
                }
            }
            if (info.presentationTimeUs < startTimeUs && endOfStream == false) {
                // drop.
                codec.releaseOutputBuffer(bufferIndex, false);
            } else {
                synchronized (lock) {
                    pendingBuffers++;
                }
                listener.onFrameDecoded(this, isAudio, frame);
            }

        } else {
            codec.releaseOutputBuffer(bufferIndex, true);
        }
    }

    protected void dispatchFormat(MediaFormat format) {
        logInfo("onFormatReceived " + format);
        if (listener != null) {
            listener.onFormatChanged(this, isAudio, format);
        }
    }

    protected void logInfo(String msg) {
        RecordLog.logInfo(TAG,formatLogMessage(isAudio,msg));
    }

    /**
     * Prefixes the stream kind, for example "[video]saw input EOS.".
     */
    private static String formatLogMessage(boolean isAudio, String msg) {
        return new StringBuffer().append("[").append(isAudio?"audio":"video").append("]").append(msg).toString();
    }

    protected void logWarning(String msg) {
        RecordLog.logWarn(TAG,formatLogMessage(isAudio,msg));
    }

    protected void logError(String msg, Exception e) {
        RecordLog.logErrorWithThrowable(TAG,formatLogMessage(isAudio,msg),e);
    }

    /**
     * Gives the codec buffer back, rendering only when it holds data, so the empty EOS buffer is
     * never rendered. The wrapper returns to the pool only while the codec still exists. A
     * deferred release completes once the count drops to zero.
     */
    @Override
    public void onBufferReleased(MediaBuffer frame) {
        synchronized (lock) {
            pendingBuffers--;
            if (codec != null) {
                try {
                    codec.releaseOutputBuffer(frame.bufferIndex, frame.bufferInfo.size > 0);
                    freeFrames.add(frame);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (releasing && pendingBuffers <= 0) {
                logInfo("all buffers back, release now");
                release();
            }
        }
    }

    public void setListener(MediaDecoderListener listener) {
        this.listener = listener;
    }
}
