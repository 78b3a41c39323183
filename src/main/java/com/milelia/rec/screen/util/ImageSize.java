/*
 * Mutable pixel width and height, filled by BitmapUtils.decodeBounds for sample-size math.
 */
package com.milelia.rec.screen.util;

public class ImageSize {
    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width;
    public int height;
}
