/*
 * Holds a byte buffer together with an offset, a size and an index.
 */
package com.milelia.rec.screen.media;

import java.nio.ByteBuffer;

public class EncodedChunk {
    ByteBuffer buffer;
    public int offset;
    public int size;
    public int index;
}
