/*
 * Runs after the segment's image view is laid out. It stores the measured view size in the
 * segment, derives scaleRatio, and sets the visible and crop bottoms to the full height.
 */
package com.milelia.rec.screen.main.picture;

import android.widget.ImageView;

import com.milelia.rec.screen.util.RecordLog;

class PositionLayoutRunnable implements Runnable {

    final PictureSegmentAdapter owner;

    final PictureSegment segment;

    final ImageView view;

    final int position;

    PositionLayoutRunnable(PictureSegmentAdapter pictureSegmentAdapter, PictureSegment pictureSegment, ImageView imageView, int i) {
        this.owner = pictureSegmentAdapter;
        this.segment = pictureSegment;
        this.view = imageView;
        this.position = i;
    }

    @Override
    public void run() {
        segment.bitmapWidth = view.getWidth();
        segment.bitmapHeight = view.getHeight();

        // A view 1080 px wide showing a 540 px wide bitmap gives a scaleRatio of 2.0.
        segment.scaleRatio = segment.bitmapWidth *  1.0f/ segment.bitmap.getWidth();

        // topY and cropTop keep their values, so the whole measured height starts out visible and
        // selected.
        segment.cropBottom = segment.bitmapHeight;
        segment.bottomY = segment.bitmapHeight;

        RecordLog.logInfo(owner.owner.logTag, "position:" + position);
        RecordLog.logInfo(owner.owner.logTag, "scaleRatio:" + segment.scaleRatio);
        RecordLog.logInfo(owner.owner.logTag, "savedBottomY:" + segment.bottomY);

    }

}
