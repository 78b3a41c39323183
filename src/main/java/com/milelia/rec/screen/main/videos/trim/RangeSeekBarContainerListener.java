/*
 * Keeps the container's start and end times and its three labels in step with the left and right
 * cursors; needle moves are ignored. The left and right labels show the cursor time against the
 * seek bar maximum. The center label shows the selected length, endTime minus startTime.
 */
package com.milelia.rec.screen.main.videos.trim;

class RangeSeekBarContainerListener implements RangeSeekBarListener {
    final RangeSeekBarContainer container;

    RangeSeekBarContainerListener(RangeSeekBarContainer container) {
        this.container = container;
    }

    @Override
    public void onLeftCursorMoved(RangeSeekBar rangeSeekBar, long value,
                                  boolean fromUser) {
        container.startTime = value;
        // When seekBar is null, the value itself is used as the maximum, so the label can still be
        // formatted.
        long max = container.seekBar != null ? container.seekBar.getMax() : value;
        container.leftText.setText(RangeSeekBarContainer.formatTimeRange(container.startTime, max));
        container.centerText.setText(RangeSeekBarContainer.formatDuration(container.endTime - container.startTime));
    }

    @Override
    public void onRightCursorMoved(RangeSeekBar rangeSeekBar, long value,
                                   boolean fromUser) {
        container.endTime = value;
        long max = container.seekBar != null ? container.seekBar.getMax() : value;
        container.rightText.setText(RangeSeekBarContainer.formatTimeRange(container.endTime, max));
        container.centerText.setText(RangeSeekBarContainer.formatDuration(container.endTime - container.startTime));
    }

    @Override
    public void onNeedleMoved(RangeSeekBar rangeSeekBar, long value, boolean fromUser) {

    }
}
