/*
 * Bridges media controller input to BaseMediaPlayer. A play click toggles playback, and seek bar
 * drags seek and pause the progress refresh. The previous, next, rewind and forward buttons are
 * rerouted to the back, cut, share and save notifications.
 */
package com.milelia.rec.screen.main.player;

import android.widget.SeekBar;

class ControllerCallback implements MediaControllerListener {
    final BaseMediaPlayer player;

    ControllerCallback(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlayClick() {
        this.player.togglePlayPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress) {
        this.player.seekAndUpdate(progress);
    }

    @Override
    public void onStartTracking(SeekBar seekBar) {
        this.player.showControllerFor(0);
        // While this is true, MediaControlHandler stops re-posting its 200 ms refresh, so the
        // progress loop does not fight the drag.
        this.player.seeking = true;
    }

    @Override
    public void onStopTracking(SeekBar seekBar) {
        // Cleared before showController so that anything showController triggers already sees
        // seeking as finished.
        this.player.seeking = false;
        this.player.showController();
    }

    @Override
    public void onPreviousClick() {
        this.player.notifyBackClick();
    }

    @Override
    public void onNextClick() {
        this.player.notifyCutClick();
    }

    @Override
    public void onRewindClick() {
        this.player.notifyShareClick();
    }

    @Override
    public void onForwardClick() {
        this.player.notifySaveClick();
    }
}
