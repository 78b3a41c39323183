/*
 * Callbacks from RangeSeekBar: slider press and release, and every clamped new position of the top
 * or bottom line.
 */
package com.milelia.rec.screen.main.picture.ui;

public interface OnRangeSeekListener {
    void onSliderPressed(boolean top, boolean press);

    void onTopLineChanged(RangeSeekBar seekBar, int newY, boolean fromUser);

    void onBottomLineChanged(RangeSeekBar seekBar, int newY, boolean fromUser);
}
