/*
 * Wraps a RangeSeekBar and three text views in a relative layout and supplies static helpers that
 * turn millisecond times into text. The constructor creates the seek listener and posts an init
 * task, which runs later from the message queue rather than inside the constructor. findSeekBar
 * and findTextViews look up the child views. The two formatters are pure functions of their
 * arguments.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

public class RangeSeekBarContainer extends RelativeLayout {
    long startTime;
    long endTime;
    RangeSeekBarListener seekListener;

    RangeSeekBar seekBar;
    TextView leftText;
    TextView centerText;
    TextView rightText;

    public RangeSeekBarContainer(Context context) {
        this(context, null);
    }

    public RangeSeekBarContainer(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public RangeSeekBarContainer(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        seekListener = new RangeSeekBarContainerListener(this);
        post(new RangeSeekBarInitTask(this));
    }

    /**
     * Keeps the first RangeSeekBar among the direct children only; if none is found seekBar keeps
     * its previous value.
     */
    final void findSeekBar() {
        for (int index = 0, count = getChildCount(); index < count; ++index) {
            View child = getChildAt(index);
            if (child instanceof RangeSeekBar) {
                seekBar = (RangeSeekBar) child;
                return;
            }
        }
    }

    /**
     * An id missing from the layout leaves the matching field null.
     */
    final void findTextViews() {
        leftText = (TextView) findViewById(R.id.rangebar_container_lefttext);
        centerText = (TextView) findViewById(R.id.rangebar_container_centertext);
        rightText = (TextView) findViewById(R.id.rangebar_container_righttext);
    }

    /**
     * Formats startTime; hours are shown when endTime exceeds one hour.
     */
    public static String formatTimeRange(long startTime, long endTime) {
        // Adding 99 before dividing by 100 rounds up to the next tenth unless the value is already
        // a whole tenth: 1201 reads .3 and 1200 reads .2.
        long start = startTime + 99;
        long end = endTime + 99;
        // endTime only decides whether an hours field appears, so every time in a range uses the
        // same fields; e.g. end 3700000 makes start 61234 become 61333, read as 0:01:01.3.
        boolean showHours = end > 1000 * 60 * 60;
        int startHours;
        int startMinutes;
        int startSeconds;
        int startMillis;

        startHours = (int) (start / (1000 * 60 * 60));
        startMinutes = (int) (start / (1000 * 60)) % 60;
        startSeconds = (int) (start / (1000)) % 60;
        startMillis = (int) (start / 100) % 10;

        StringBuilder startBuilder = new StringBuilder();
        if (showHours) {
            startBuilder.append(startHours).append(':');
            if (startMinutes < 10) {
                startBuilder.append(0);
            }
        }
        startBuilder.append(startMinutes).append(':');
        if (startSeconds < 10) {
            startBuilder.append(0);
        }
        startBuilder.append(startSeconds).append('.').append(startMillis);
        return startBuilder.toString();
    }

    /**
     * Truncates to whole seconds and drops leading zero units, but once hours appear minutes
     * always follow; e.g. 3605000 gives 1h0m5s and 59999 gives 59s.
     */
    public static String formatDuration(long duration) {
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) (duration / (1000 * 60)) % 60;
        int seconds = (int) (duration / 1000) % 60;

        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append('h');
        }
        if (hours > 0 || minutes > 0) {
            builder.append(minutes).append('m');
        }
        builder.append(seconds).append('s');
        return builder.toString();
    }
}
