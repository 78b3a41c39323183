package com.milelia.rec.screen.media.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Widens 8-bit PCM (unsigned, centred on 128) to 16-bit little-endian PCM.
 */
public class AudioChannelConverter {

    /**
     * Reads len bytes of src from offset and writes two bytes per sample into dst from its start.
     * dst is left readable: position 0, limit the number of bytes written.
     */
    public static void convert(ByteBuffer src, ByteBuffer dst, int offset, int len) {
        dst.clear();
        dst.order(ByteOrder.LITTLE_ENDIAN);
        int count = Math.min(len, dst.capacity() / 2);
        for (int i = 0; i < count; i++) {
            int sample = (src.get(offset + i) & 0xFF) - 128;
            dst.putShort((short) (sample << 8));
        }
        dst.flip();
    }
}
