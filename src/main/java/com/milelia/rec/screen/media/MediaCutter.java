/*
 * Cuts time segments out of one source file and joins them into one output file, running as a
 * Runnable on its own thread. setupTools opens the extractors, a video decoder and encoder pair,
 * and a muxer; run then calls seekToSegment for each segment and pumps audio and video samples
 * until both reach the segment end. For a precise cut, frames between the requested start and the
 * next key frame are decoded and re-encoded by callbacks on codec threads. Those callbacks share
 * the offset fields, encodedFormat and videoReady with this thread through synchronized blocks on
 * this object and on videoLock. Output timestamps are rebased so that the segments play back to
 * back.
 */
package com.milelia.rec.screen.media;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.media.audio.AudioCodecListener;
import com.milelia.rec.screen.media.audio.AudioVolumeParams;
import com.milelia.rec.screen.media.audio.AudioTranscoder;
import com.milelia.rec.screen.media.decoder.AvcDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoder;
import com.milelia.rec.screen.media.decoder.MediaDecoderListener;
import com.milelia.rec.screen.media.core.MediaBuffer;
import com.milelia.rec.screen.media.encoder.AudioEncoder;
import com.milelia.rec.screen.media.encoder.BaseEncoder;
import com.milelia.rec.screen.media.encoder.EncoderListener;
import com.milelia.rec.screen.media.encoder.MediaEncoderListener;
import com.milelia.rec.screen.media.encoder.MediaMuxerWrapper;
import com.milelia.rec.screen.media.encoder.VideoEncoder;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * description: shear audio and video according to time period
 */
@SuppressWarnings("ALL")
class MediaCutter implements Runnable {

    /**
     * Supplies sourcePath, duration, bitrate and cutDuration, and receives every start, progress,
     * finish, cancel and error notification.
     */
    final VideoCutter owner;
    private String outputPath;
    /**
     * Start and end of each segment in milliseconds; seekToSegment multiplies them by 1000 to get
     * microseconds. The constructor copies the list, so later changes to the caller's list do not
     * affect the cut.
     */
    private List<Pair<Long, Long>> segments;
    /**
     * running is cleared by stop, cancel, handleError and MuxerCallback.onFileSaved, and every
     * loop and wait here checks it. cancelled makes onFileSaved delete the output instead of
     * reporting it.
     */
    boolean running, cancelled;
    private boolean videoEos;
    boolean audioEos;
    /**
     * May be switched off after construction: for non-AVC input, when the encoder's csd differs
     * from the source, or when a codec fails during setup.
     */
    boolean preciseCut;
    /**
     * Stays false while a precise-cut re-encode is running. pumpVideo copies samples only while it
     * is true. It is set by seekToSegment when no re-encode is needed, and otherwise by
     * VideoEncoderCallback.
     */
    boolean videoReady;
    final Object videoLock = new Object();
    /**
     * Only ever waited on with a 10 ms timeout, so waits on it work as polling of audioEos.
     */
    private final Object audioLock = new Object();
    private float volume;
    private int audioSampleRate, audioChannelCount;
    private MediaExtractor videoExtractor;
    MediaExtractor audioExtractor;

    private AudioTranscoder audioTranscoder;
    /**
     * True when no key frame follows the segment start, so the decoder covers the whole segment
     * and pumpVideo has nothing left to copy.
     */
    private boolean reachedLastIFrame;
    private MediaBuffer videoBuffer, audioBuffer;
    private AudioCodecListener audioCallback;
    private MediaDecoderListener videoDecoderCallback;
    private MediaEncoderListener videoEncoderCallback;
    private EncoderListener muxerCallback;

    BaseEncoder videoEncoder;
    MediaMuxerWrapper muxer;
    /**
     * encodedFormat is the format the video track is muxed with. It stays null until
     * awaitEncodedFormat resolves it, and the codec callbacks treat null as meaning that setup is
     * still waiting for a format.
     */
    MediaFormat encodedFormat, sourceVideoFormat;
    MediaDecoder videoDecoder;
    long startTimeUs;
    private long endTimeUs;
    /**
     * Source time of the last sample accepted in the current segment; -1 right after a seek, so
     * the first sample adds nothing to the offset.
     */
    private long lastVideoTimeUs, lastAudioTimeUs;
    /**
     * Output timestamps, continuous across segments; both start at 0.
     */
    long videoOffsetUs, audioOffsetUs;

    public MediaCutter(VideoCutter owner, String outputPath, List<Pair<Long, Long>> segments, boolean preciseCut) {
        this.owner = owner;
        videoOffsetUs = audioOffsetUs = 0L;
        running = true;
        cancelled = false;

        this.segments = new ArrayList<>();
        reachedLastIFrame = false;
        audioCallback = new AudioCodecCallback(this);
        videoDecoderCallback = new VideoDecoderCallback(this);
        videoEncoderCallback = new VideoEncoderCallback(this);
        muxerCallback = new MuxerCallback(this);
        encodedFormat = null;
        sourceVideoFormat = null;

        this.outputPath = outputPath;
        this.segments.addAll(segments);
        this.preciseCut = preciseCut;
        // A volume of 1 means the audio is copied unchanged, without a transcoder.
        this.volume = 1;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop() {
        running = false;
    }

    public void cancel() {
        this.cancelled = true;
        stop();
    }

    /**
     * May be called from codec callback threads as well as the cutting thread. It deletes the
     * partial output, stops every loop through cancel, and then tells the owner about the error.
     */
    void handleError(Exception e) {
        MediaFileUtils.deleteRecursively(new File(outputPath));
        cancel();
        owner.notifyError(this);

        AnalyticsReporter.getInstance().logError("cut error: ", e);
    }

    private void pumpAudio() {
        // readSampleData returns a negative size at the end of the track, which falls into the
        // end-of-stream branch below.
        int size = audioExtractor.readSampleData(audioBuffer.buffer, 0);
        final long timeUs = audioExtractor.getSampleTime();
        // A sample at or past the segment end is treated like the end of the track by forcing the
        // size to 0.
        if (endTimeUs > 0 && timeUs >= endTimeUs) {
            size = 0;
        }

        if (size > 0) {
            advanceOffset(timeUs, true); //get offset to advance audio time
            audioBuffer.timeStampUs = audioOffsetUs;
            audioBuffer.bufferInfo.set(0,
                    size, audioBuffer.timeStampUs, 0);
            // The extractor is advanced before the write, so the next call reads the following
            // sample even if the write fails.
            audioExtractor.advance();
            muxer.writeFrame(true, audioBuffer);
        } else {
            RecordLog.logInfo(VideoCutter.TAG, "audio saw eos.");
            audioEos = true;
        }
    }

    private void pumpVideo() {
        // Does nothing while a re-encode is in progress; run keeps looping and pumping audio in
        // the meantime.
        if (videoReady) {
            final long timeUs = videoExtractor.getSampleTime();
            // The sample time is checked before reading, so the first sample at or past the end is
            // never copied.
            if (endTimeUs > 0 && timeUs >= endTimeUs) {
                RecordLog.logInfo(VideoCutter.TAG, "video saw eos.");
                videoEos = true;
            } else if (reachedLastIFrame) {
                RecordLog.logInfo(VideoCutter.TAG, "reach last I frame. video saw eos.");
                videoEos = true;
            } else {
                int size = videoExtractor.readSampleData(videoBuffer.buffer, 0);
                if (size > 0) {
                    advanceOffset(timeUs, false); //get offset to advance video time
                    videoBuffer.timeStampUs = videoOffsetUs;
                    // Only the key-frame flag is carried over from the extractor; any other sample
                    // flags are dropped.
                    videoBuffer.bufferInfo.set(0,
                            size, videoBuffer.timeStampUs,
                            (videoExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0 ? 0 : MediaCodec.BUFFER_FLAG_KEY_FRAME);
                    videoExtractor.advance();
                    // A frame the muxer rejects is logged with its timestamps and sizes, and is
                    // then skipped; the cut carries on.
                    try {
                        muxer.writeFrame(false, videoBuffer);
                    } catch (IllegalArgumentException e) {
                        AnalyticsReporter.getInstance().logError("cut video error: ",
                                new IllegalArgumentException("buffer size and timeStamp is invalid. "
                                        + "timeStamp<" + timeUs + ", " + lastVideoTimeUs + ", " + videoBuffer.bufferInfo.presentationTimeUs + ">, "
                                        + "size<" + videoBuffer.bufferInfo.size + ", " + videoBuffer.buffer.capacity() + ">", e));
                    }
                } else {
                    RecordLog.logInfo(VideoCutter.TAG, "video saw eos.");
                    videoEos = true;
                }
            }
        }
    }

    /**** get offset time ****/
    void advanceOffset(long timeUs, boolean isAudio) {
        if (isAudio) {
            if (timeUs >= lastAudioTimeUs) {
                if (lastAudioTimeUs >= 0) {
                    audioOffsetUs += timeUs - lastAudioTimeUs;
                }
                lastAudioTimeUs = timeUs;
            }
        } else {
            if (timeUs >= lastVideoTimeUs) {
                if (lastVideoTimeUs >= 0) {
                    videoOffsetUs += timeUs - lastVideoTimeUs;
                }
                lastVideoTimeUs = timeUs;
            }
        }
    }

    @Override
    public void run() {
        // If setup fails, handleError has already run and only release follows.
        if (setupTools()) {
            for (Pair<Long, Long> item : segments) {
                if (!running) break;
                RecordLog.logInfo(VideoCutter.TAG, "cut --1");

                // Resets the end flags, the range and the offsets, and possibly starts a re-encode
                // before the loop below begins pumping.
                seekToSegment(item);

                while (running) {
                    if (!audioEos) {   //audio
                        if (audioTranscoder == null) {
                            pumpAudio();    //extractor audio data
                        } else {  // need audio volume
                            // With a transcoder, audio comes from AudioCodecCallback on another
                            // thread. This thread waits for it only once video is done, polling
                            // every 10 ms until onEndOfStream sets audioEos or running is cleared.
                            if (videoEos) {
                                synchronized (audioLock) {
                                    try {
                                        //Process the audio after the video is processed
                                        while (running && !audioEos) audioLock.wait(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    if (!videoEos) {  //video
                        pumpVideo();   //extractor video data
                        if (audioEos) {
                            /**
                             * 1.keep audio and video in sync
                             * 2. when cutting partial segment, postpone writing audio to muxer, need wait to write
                             *     the audio after video data within segment is written to muxer
                             */
                            synchronized (videoLock) {
                                try {
                                    while (running && !videoReady) videoLock.wait(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Only ends the segment when both tracks are done; a track with no extractor
                    // counts as done from the start.
                    if (audioEos && videoEos) {
                        RecordLog.logInfo(VideoCutter.TAG, "audio and video saw eos");
                        break;
                    }
                }
                RecordLog.logInfo(VideoCutter.TAG, "cut --2");

                if (!running) break;
            }
        }
        // Also runs after a failure, a stop or a cancel, so codecs and extractors are always
        // freed.
        release();
    }

    private void seekToSegment(Pair<Long, Long> item) {
        // A missing extractor counts as already ended, so the loop never waits on a track the
        // input lacks.
        audioEos = audioExtractor == null;
        videoEos = videoExtractor == null;

        // Converts milliseconds to microseconds, clamps a negative start to 0, and caps the end at
        // the owner's duration.
        startTimeUs = Math.max(item.first, 0) * 1000;
        endTimeUs = Math.min(item.second, owner.duration) * 1000;
        lastVideoTimeUs = lastAudioTimeUs = -1;

        //advance to next segment offset
        videoOffsetUs = Math.max(videoOffsetUs, audioOffsetUs);
        reachedLastIFrame = false;
        // Both tracks resume from the later of the two offsets plus 1000 µs. Example: video at
        // 4,960,000 and audio at 4,977,000 both become 4,978,000, so the new segment never
        // overlaps the previous one. The first segment stays at 0.
        if (videoOffsetUs > 0) videoOffsetUs += 1000L;
        audioOffsetUs = videoOffsetUs;

        // Where the audio will start; it becomes the key-frame time when the video is copied from
        // the closest sync sample.
        long videoSeekTimeUs = startTimeUs;
        if (videoExtractor != null) { //if need cut video
            videoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            // A re-encode is used only when the nearest key frame lies more than 0.5 s from the
            // requested start.
            if (preciseCut && Math.abs(videoExtractor.getSampleTime() - startTimeUs) > 500000L) {
                /**
                 * 1.need precise cut
                 * 2.current sample time is over max error time
                 * 3.decode frames between 2 i frames, then use encoder to encode
                 */
                RecordLog.logInfo(VideoCutter.TAG, "need precise cut " + startTimeUs);
                videoReady = false;
                // The next key frame is where plain copying takes over from the re-encoded part.
                videoExtractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
                //reset video codec status
                if (videoEncoder.isPaused()) {
                    videoEncoder.resetCodec();
                    videoEncoder.resume();
                } else {
                    videoEncoder.start();
                }
                // Example: start 10,000,000, next key frame 12,000,000, end 20,000,000. The
                // decoder re-encodes 10,000,000 up to 12,000,000 and pumpVideo copies from
                // 12,000,000. If the next key frame lies at or past the end, the decoder runs to
                // the end and pumpVideo's first check reports end of stream.
                long decodeEndTimeUs = endTimeUs;
                long currentSampleTime = videoExtractor.getSampleTime();
                if (currentSampleTime > startTimeUs && currentSampleTime < endTimeUs) {
                    decodeEndTimeUs = currentSampleTime;
                } else if (currentSampleTime <= startTimeUs) {
                    //no key frame after the start time
                    reachedLastIFrame = true;
                }
                videoDecoder.seek(startTimeUs, decodeEndTimeUs);
                if (videoDecoder.isPaused()) {
                    videoDecoder.flush();
                    videoDecoder.resume();
                } else {
                    videoDecoder.start();
                }
            } else {
                videoReady = true;
                // Without a re-encode, the output starts at the closest key frame, which can lie
                // before or after the requested start.
                videoSeekTimeUs = videoExtractor.getSampleTime();
            }
        }

        if (audioExtractor != null) { //if need cut audio
            // The transcoder is rebuilt for every segment with that segment's time range.
            if (audioTranscoder != null) {
                audioTranscoder.release();
                audioTranscoder = null;
            }
            // A volume other than 1 routes audio through a transcoder; if it fails to prepare,
            // plain copying is used.
            if (volume != 1) {
                audioTranscoder = new AudioTranscoder(owner.sourcePath,
                        new AudioVolumeParams(
                                audioSampleRate,
                                audioChannelCount,
                                videoSeekTimeUs,
                                endTimeUs,
                                volume));
                audioTranscoder.setListener(audioCallback);
                if (!audioTranscoder.prepare()) {
                    audioTranscoder.release();
                    audioTranscoder = null;
                }
            }
            // Audio starts where the video starts, keeping both tracks aligned.
            audioExtractor.seekTo(videoSeekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
    }

    /**
     * Returns true only when the muxer was prepared and started. Any exception from the track
     * setup, or a failed prepare, ends in handleError and false.
     */
    private boolean setupTools() {
        Exception cause;
        try {
            // The muxer must exist before the track setup, because both track setups add encoders
            // to it.
            muxer = new MediaMuxerWrapper(muxerCallback);
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(owner.sourcePath);
            final int trackCount = videoExtractor.getTrackCount();
            MediaFormat format;
            String mine;
            boolean hasVideoTrack = false;

            for (int i = 0; i < trackCount; i++) {
                format = videoExtractor.getTrackFormat(i);
                mine = format.getString(MediaFormat.KEY_MIME);

                // Video tracks are selected on this extractor, while audio gets its own extractor
                // on the same file so both can be read independently.
                if (mine.startsWith("audio/")) {
                    setupAudioTrack(i, format);
                } else if (mine.startsWith("video/")) {
                    setupVideoTrack(i, format);
                    hasVideoTrack = true;
                }
            }

            // Audio-only input: with no video extractor, seekToSegment seeks the audio alone.
            if (!hasVideoTrack) {
                videoExtractor.release();
                videoExtractor = null;
            }

            muxer.setOutputPath(outputPath);
            if (muxer.prepare()) {
                muxer.start();
                // Tells the muxer whether to expect an audio track.
                muxer.setAudioEnabled(audioExtractor != null);
                return true;
            } else {
                cause = new RuntimeException("setupCutTools failed");
            }
        } catch (Exception e) {
            cause = e;
            cause.printStackTrace();
        }

        Log.e(VideoCutter.TAG, "setupCutTools error");
        handleError(cause);
        return false;
    }

    private void setupAudioTrack(int index, MediaFormat format) throws IOException {
        // Only the first audio track is used; the null check makes later audio tracks no-ops.
        if (audioExtractor == null) {
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(owner.sourcePath);
            audioExtractor.selectTrack(index);
            audioSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            audioChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            muxer.addEncoder(new AudioEncoder(format));

            // The sample buffer is sized by the track's declared maximum input size, and
            // getInteger throws if the format lacks it.
            int maxInputSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            audioBuffer = new MediaBuffer(
                    ByteBuffer.allocateDirect(maxInputSize), 0);
            audioBuffer.bufferInfo = new MediaCodec.BufferInfo();
        }
    }

    private void setupVideoTrack(int index, MediaFormat format) throws Exception {
        videoExtractor.selectTrack(index);
        sourceVideoFormat = format;
        if (!TextUtils.equals(format.getString(MediaFormat.KEY_MIME), MediaFormat.MIMETYPE_VIDEO_AVC)) {
            //非AVC编码，暂不支持精准裁剪
            preciseCut = false;
        }

        // Used when the format carries no frame rate.
        int frameRate = 24;
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }

        videoDecoder = new AvcDecoder();
        videoDecoder.setDataSource(owner.sourcePath);
        if (videoDecoder.prepare()) {
            // The encoder is built with the source width and height, the owner's bitrate, and the
            // same frame rate for both rate arguments.
            videoEncoder = new VideoEncoder(
                    format.getInteger(MediaFormat.KEY_WIDTH),
                    format.getInteger(MediaFormat.KEY_HEIGHT),
                    owner.bitrate,
                    frameRate, frameRate);
            if (videoEncoder.prepare()) {
                videoEncoder.setListener(videoEncoderCallback);
                videoDecoder.setListener(videoDecoderCallback);
                //if partial segment needs to use encoder, need to use the format generated by encoder
                awaitEncodedFormat(format);
                //add video encoder to muxer
                muxer.addEncoder(new AudioEncoder(encodedFormat));

                videoBuffer = new MediaBuffer(
                        ByteBuffer.allocateDirect(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)), 0);//create buffers to decode data or encode data
                videoBuffer.bufferInfo = new MediaCodec.BufferInfo();
                return;
            }
        }

        // Reached when either the decoder or the encoder fails to prepare; setupTools turns this
        // into handleError.
        throw new Exception("Decode or encoder construct failed");
    }

    /**
     * get encoded format from encoder
     */
    private void awaitEncodedFormat(MediaFormat currentVideoFormat) {
        boolean ret = false;
        // Without a precise cut, frames are only copied, so the source format is muxed as is.
        if (!preciseCut) {
            //not used encoder
            encodedFormat = currentVideoFormat;
        } else {
            // Starting both codecs makes the first decoded frame reach the encoder.
            // VideoEncoderCallback.onFrame then sets encodedFormat and notifies this monitor, or
            // an error callback sets the source format instead.
            videoDecoder.start();
            //Start the video part encoder
            videoEncoder.start();
            synchronized (this) {
                try {
                    //get encoded format from encoder
                    while (running && encodedFormat == null) this.wait(100);
                    // The wait also ends when running is cleared, so a missing format falls back
                    // to the source format.
                    if (encodedFormat == null) {
                        //fail to get format from encoded, use source video format
                        encodedFormat = currentVideoFormat;
                    } else {
                        //compare encoded video format with current video format
                        ByteBuffer outCsd0Buf = encodedFormat.getByteBuffer("csd-0");
                        ByteBuffer inCsd0Buf = currentVideoFormat.getByteBuffer("csd-0");
                        // Two csd buffers match when both are absent, or when ByteBuffer.equals
                        // finds the same remaining bytes. The encoder's format is kept only if
                        // both csd-0 and csd-1 match.
                        if ((outCsd0Buf == null && inCsd0Buf != null)
                                || (outCsd0Buf != null && inCsd0Buf == null)
                                || (outCsd0Buf != null && !outCsd0Buf.equals(inCsd0Buf))) {
                            ret = false;
                            RecordLog.logInfo(VideoCutter.TAG, "csd-0 is different");
                        } else {
                            ByteBuffer outCsd1Buf = encodedFormat.getByteBuffer("csd-1");
                            ByteBuffer inCsd1Buf = currentVideoFormat.getByteBuffer("csd-1");
                            if ((outCsd1Buf == null && inCsd1Buf != null)
                                    || (outCsd1Buf != null && inCsd1Buf == null)
                                    || (outCsd1Buf != null && !outCsd1Buf.equals(inCsd1Buf))) {
                                ret = false;
                                RecordLog.logInfo(VideoCutter.TAG, "csd-1 is different");
                            } else {
                                ret = true;
                            }
                        }

                        // On a mismatch, the whole cut falls back to copying under the source
                        // format.
                        if (!ret) {
                            encodedFormat = currentVideoFormat;
                            preciseCut = false;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized on the same monitor as the codec callbacks, which check videoDecoder and
     * videoEncoder under it, so no callback sees a half-released codec. Listeners are cleared
     * before each codec is released, and the muxer is stopped last.
     */
    private synchronized void release() {
        if (audioTranscoder != null) {
            audioTranscoder.release();
            audioTranscoder = null;
        }
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
        if (videoExtractor != null) {
            videoExtractor.release();
            videoExtractor = null;
        }
        if (videoDecoder != null) {
            videoDecoder.setListener(null);
            videoDecoder.release();
            videoDecoder = null;
        }
        if (videoEncoder != null) {
            videoEncoder.setListener(null);
            videoEncoder.stop();
            videoEncoder = null;
        }
        if (muxer != null) {
            muxer.stop();
            muxer = null;
        }
    }
}
