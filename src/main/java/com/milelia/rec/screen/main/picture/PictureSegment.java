package com.milelia.rec.screen.main.picture;

import android.graphics.Bitmap;

/**
 * Model class of one image segment.
 */
class PictureSegment {

    final PictureCompositionActivity activity;

    String path;

    // The bitmap shown in the item to adjust the crop edges.
    Bitmap bitmap;

    // The sample size used to load the bitmap; multiplied with the displayed
    // top/bottom to get the edges in the original image.
    int sampleSize;

    /**
     * New segments start out selected.
     */
    boolean selected;

    // The visible top edge, in view pixels.
    int topY;

    // The visible bottom edge, in view pixels.
    int bottomY;

    // The top edge selected with the seek bar, in view pixels.
    int cropTop;

    // The bottom edge selected with the seek bar, in view pixels.
    int cropBottom;

    // Measured size of the image view, 0 until it is laid out.
    int bitmapHeight;
    int bitmapWidth;

    // View width divided by bitmap width.
    float scaleRatio;

    boolean deleted;

    // The sliders next to this segment are enabled only when this is 1.
    int state;


    /**
     * Defaults of sampleSize 1 and scaleRatio 1 make view pixels equal image pixels until the view
     * is measured.
     */
    PictureSegment(PictureCompositionActivity pictureCompositionActivity) {
        this.activity = pictureCompositionActivity;
        sampleSize = 1;
        selected = true;
        topY = 0;
        bottomY = 0;
        cropTop = 0;
        cropBottom = 0;
        scaleRatio = 1.0f;
        state = 0;
        bitmapHeight = 0;
        bitmapWidth = 0;
        deleted = false;
    }

}
