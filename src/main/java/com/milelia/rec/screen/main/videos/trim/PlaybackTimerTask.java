/*
 * Poll task that, while playState is 1, moves the needle of rangeSeekBar to the current video
 * position and redraws it. When the position reaches the right cursor, it pauses the video, shows
 * the play button, sets playState to 0, selects the left cursor and cancels progressTicker.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.View;

import com.milelia.rec.screen.util.PollTask;

class PlaybackTimerTask extends PollTask {
    final CutActivity activity;

    PlaybackTimerTask(CutActivity activity, int delayMillis, int minSeconds) {
        super(delayMillis, minSeconds);
        this.activity = activity;
    }

    @Override
    public boolean onPoll(Object params) {
        // The result stays false only while playing and before the right cursor; it is true when
        // not playing or when the end was reached.
        boolean needsStop = true;
        if (activity.playState == 1) {
            needsStop = false;
            int currentPosition = activity.videoView.getCurrentPosition();
            activity.rangeSeekBar.setNeedleCursorValue(currentPosition);
            activity.rangeSeekBar.invalidate();
            if (currentPosition >= activity.rangeSeekBar.getRightCursorValue()) {
                activity.playButton.setVisibility(View.VISIBLE);
                activity.playState = 0;
                activity.rangeSeekBar.setCursorStatus(CursorStatus.LEFT);
                activity.videoView.pause();
                activity.videoView.onPlaybackPaused();
                activity.progressTimer.cancel(activity.progressTicker);
                needsStop = true;
            }
        }
        return needsStop;
    }
}
