/*
 * Lets the owner of a MediaBuffer learn when that buffer is handed back through release().
 */
package com.milelia.rec.screen.media.core;

public interface BufferCallback {

    public void onBufferReleased(MediaBuffer buffer);
}
