/*
 * Carries one chunk of media data with its timestamp in microseconds. When the chunk comes from
 * codec output, it also carries the codec buffer index, the track index and the
 * MediaCodec.BufferInfo. If it was built with a BufferCallback, release() hands it back to that
 * callback, which decides what happens to the underlying buffer.
 */
package com.milelia.rec.screen.media.core;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class MediaBuffer {

    /**
     * Null when the two-argument constructor is used, which makes release() do nothing.
     */
    private BufferCallback callback;
    public int bufferIndex;
    public MediaCodec.BufferInfo bufferInfo;
    public int trackIndex;
    // the byteBuffer of buffer
    public ByteBuffer buffer;
    // the timestamp of the buffer
    public long timeStampUs;

    public MediaBuffer(ByteBuffer buffer, long timeStamp) {
        this.buffer = buffer;
        this.timeStampUs = timeStamp;
    }


    public MediaBuffer(BufferCallback callback, ByteBuffer buffer, long timeStamp) {
        this.callback = callback;
        this.buffer = buffer;
        this.timeStampUs = timeStamp;
    }

    public MediaBuffer(BufferCallback callback, int bufferIndex, ByteBuffer buffer, long timeStamp) {
        this.callback = callback;
        this.bufferIndex = bufferIndex;
        this.buffer = buffer;
        this.timeStampUs = timeStamp;
    }
    public MediaBuffer(BufferCallback callback, int bufferIndex, int track, MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer, long timeStamp) {
        this.callback = callback;
        this.bufferIndex = bufferIndex;
        this.trackIndex = track;
        this.bufferInfo = bufferInfo;
        this.buffer = buffer;
        this.timeStampUs = timeStamp;
    }

    /**
     * Passes this object itself, so the callback can read bufferIndex or trackIndex to find the
     * matching codec buffer.
     */
    public void release() {
        if (callback != null) {
            callback.onBufferReleased(this);
        }
    }

    /**
     * A missing ByteBuffer counts as empty instead of throwing.
     */
    public int remaining() {
        return buffer == null ? 0 : buffer.remaining();
    }

    @Override
    public String toString() {
        return "MediaBuffer[trackIndex:" + trackIndex + ", bufferIndex:" + bufferIndex + ", timeStampUs:" + timeStampUs + ", bufferInfo:[offset:" + bufferInfo.offset + ", size:" + bufferInfo.size + ", pts:" + bufferInfo.presentationTimeUs + ", flags:" + bufferInfo.flags + "]]";

    }
}
