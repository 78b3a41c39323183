/*
 * Receives media controller input: play clicks, seek bar tracking and progress, and the next,
 * previous, rewind and forward buttons.
 */
package com.milelia.rec.screen.main.player;

import android.widget.SeekBar;

public interface MediaControllerListener {

    void onPlayClick();

    void onStartTracking(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress);

    void onStopTracking(SeekBar seekBar);

    void onNextClick();

    void onPreviousClick();

    void onRewindClick();

    void onForwardClick();
}
