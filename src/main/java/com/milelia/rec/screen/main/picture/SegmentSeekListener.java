/*
 * Connects one row's RangeSeekBar to its PictureSegment. Slider values are relative to topY, so
 * they are turned back into view-pixel crop edges. With topY 100 and a value of 50, cropTop
 * becomes 150.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.main.picture.ui.OnRangeSeekListener;
import com.milelia.rec.screen.main.picture.ui.RangeSeekBar;

class SegmentSeekListener implements OnRangeSeekListener {

    final PictureSegment segment;

    final PictureSegmentAdapter owner;

    SegmentSeekListener(PictureSegmentAdapter pictureSegmentAdapter, PictureSegment pictureSegment) {
        this.owner = pictureSegmentAdapter;
        this.segment = pictureSegment;
    }

    @Override
    public void onSliderPressed(boolean topSlider, boolean pressed) {
        // The line move is tracked only when a slider is released, not while it is pressed.
        if (!pressed) {
            owner.owner.trackLineMove();
        }
    }

    @Override
    public void onTopLineChanged(RangeSeekBar seekBar, int value, boolean fromUser) {
        segment.cropTop = segment.topY + value;
    }

    @Override
    public void onBottomLineChanged(RangeSeekBar seekBar, int value, boolean fromUser) {
        segment.cropBottom = segment.topY + value;
    }
}
