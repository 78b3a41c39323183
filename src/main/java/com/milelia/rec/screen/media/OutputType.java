/*
 * Lists the three output kinds: bitmap, buffer or file.
 */
package com.milelia.rec.screen.media;

enum OutputType {
    BITMAP,
    BUFFER,
    FILE
}
