/*
 * Lets the user fine-tune the selected cursor of rangeSeekBar by dragging across the screen while
 * playback is stopped. A down event records the start x and the cursor value and shows the
 * precise-seek panel. Each move maps the horizontal distance to a value change, then seeks and
 * pauses videoView. Up or cancel hides the panel and logs the drag. The panel shows the signed
 * change in seconds and the new position.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.MotionEvent;
import android.view.View;

import com.milelia.rec.screen.util.AppUtils;

class CursorTouchListener implements View.OnTouchListener {
    final CutActivity activity;
    /**
     * These hold the x and the cursor value at ACTION_DOWN; every move is measured from them, not
     * from the previous move.
     */
    private float downX;
    private int startValue;

    CursorTouchListener(CutActivity activity) {
        this.activity = activity;
        this.downX = 0f;
        this.startValue = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events are handled only when playState is 0 and some cursor is selected. Otherwise the
        // panel is hidden and returning false lets the event go on.
        if ((activity.playState == 0) && !CursorStatus.NONE.equals(activity.rangeSeekBar.getCursorStatus())) {
            float xPosition = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (activity.preciseSeekTip.getVisibility() == View.VISIBLE)
                        activity.preciseSeekTip.setVisibility(View.GONE);
                    this.downX = xPosition;
                    this.startValue = activity.rangeSeekBar
                            .getSelectedCursorValue();
                    setSeekingUi(true);
                    activity.seekOffsetView.setText(formatSeekDelta(0L));
                    activity.seekPositionView.setText(formatTime(this.startValue));
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // A full screen width of travel is 2000 units. On a 1080 px screen, moving 540
                    // px right gives 1000, which is shown as +1.0.
                    float delta = ((xPosition - downX) / AppUtils.getScreenWidth()) * 2000;
                    activity.rangeSeekBar.setSelectedCursorValue((int) delta + startValue);

                    // The value is read back after setting it, so the shown offset and the seek
                    // use the value rangeSeekBar actually kept.
                    int newValue = activity.rangeSeekBar.getSelectedCursorValue();
                    long offset = newValue - startValue;
                    activity.seekOffsetView.setText(formatSeekDelta(offset));
                    activity.seekPositionView.setText(formatTime(newValue));

                    activity.videoView.seekTo(newValue);
                    activity.videoView.pause();
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setSeekingUi(false);
                    activity.logDrag();
                    return true;
                default:
                    return true; //consume event
            }
        } else {
            setSeekingUi(false);
            return false;
        }
    }

    private void setSeekingUi(boolean show) {
        if (show && activity.preciseSeekContainer.getVisibility() != View.VISIBLE) {
            activity.preciseSeekContainer.setVisibility(View.VISIBLE);
            // 精确拖动时候不需要播放按钮的操作
            activity.playButton.setVisibility(View.GONE);
        } else if (!show && activity.preciseSeekContainer.getVisibility() == View.VISIBLE) {
            activity.preciseSeekContainer.setVisibility(View.GONE);
            activity.playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A plus sign is added for zero and positive values, and negatives keep the minus from the
     * format: 1500 gives +1.5 and -1500 gives -1.5.
     */
    private String formatSeekDelta(long value) {
        final StringBuilder sb = new StringBuilder();
        if (value >= 0) {
            sb.append("+");
        }
        sb.append(String.format("%.1f", value / 1000F));
        return sb.toString();
    }

    private String formatTime(long current) {
        return RangeSeekBarContainer.formatTimeRange(current, activity.rangeSeekBar == null ? current : activity.rangeSeekBar.getMax());
    }
}
