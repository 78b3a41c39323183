/*
 * Wires up the container once its children exist. It finds the seek bar and the three text views,
 * throwing IllegalStateException if any is missing, and only then registers seekListener, so the
 * listener never runs against absent labels.
 */
package com.milelia.rec.screen.main.videos.trim;

class RangeSeekBarInitTask implements Runnable {
    final RangeSeekBarContainer container;

    RangeSeekBarInitTask(RangeSeekBarContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        container.findSeekBar();
        if (container.seekBar == null) {
            throw new IllegalStateException("You should container a RangeSeekBar");
        }
        container.findTextViews();
        if (container.leftText == null || container.centerText == null || container.rightText == null) {
            throw new IllegalStateException("You should container textview to display infos");
        }
        container.seekBar.addListener(container.seekListener);
    }
}
