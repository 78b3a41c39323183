/*
 * Turns rangeSeekBar cursor moves into videoView seeks. Left and right cursor moves seek while
 * playState is 0, and needle moves seek while playState is 1. Seeks are throttled by time and
 * distance. The first user drag of a left or right cursor may show the precise-seek tip.
 */
package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.settings.AppSettings;
import com.screenrecorderpro.recscreennorootfree.R;

class PreciseSeekListener implements RangeSeekBarListener {
    final CutActivity activity;
    private boolean firstSeek;
    private long lastSeekTime;
    private long lastSeekPosition;

    PreciseSeekListener(CutActivity activity) {
        this.activity = activity;
        this.firstSeek = true;
        this.lastSeekTime = 0;
        this.lastSeekPosition = 0;
    }

    @Override
    public void onRightCursorMoved(RangeSeekBar rangeSeekBar, long value, boolean fromUser) {
        if (activity.playState == 0) {
            seekTo((int) value);
            if (fromUser) {
                showPreciseSeekTip();
            }
        }
    }

    @Override
    public void onLeftCursorMoved(RangeSeekBar rangeSeekBar, long value,
                                  boolean fromUser) {
        if (activity.playState == 0) {
            seekTo((int) value);
            if (fromUser) {
                showPreciseSeekTip();
            }
        }
    }

    @Override
    public void onNeedleMoved(RangeSeekBar rangeSeekBar, long value,
                              boolean fromUser) {
        if (activity.playState == 1) {
            seekTo((int) value);
        }
    }

    /**
     * This runs once per listener. The tip is shown only while the count returned by
     * AppSettings.incrementCameraFailCount is at most 3.
     */
    private void showPreciseSeekTip() {
        if (firstSeek) {
            firstSeek = false;
            int count = AppSettings.incrementCameraFailCount();
            if (count <= 3) {
                activity.showTipView(R.id.precise_seek_tip);
            }
        }
    }

    /**
     * A seek happens if 500 ms have passed since lastSeekTime or the jump exceeds a twentieth of
     * videoDuration. With videoDuration 60000, a jump of 3500 seeks at once, while a jump of 1000
     * within 500 ms is skipped.
     */
    private void seekTo(int newPosition) {
        boolean overtime = (System.currentTimeMillis() - lastSeekTime) >= 500;
        if (overtime) {
            lastSeekTime = System.currentTimeMillis();
        }
        boolean tooFar = Math.abs(newPosition - lastSeekPosition)
                > (activity.videoDuration / 20);
        if (!(!overtime && !tooFar)) {
            activity.videoView.seekTo(newPosition);
            lastSeekPosition = newPosition;
        }
    }
}
