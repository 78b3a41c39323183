/*
 * Previews the volume live while the seek bar moves by pushing each progress value to the volume
 * controller, and logs one event when the user releases the thumb.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.widget.SeekBar;

import com.milelia.rec.screen.media.audio.VolumeController;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    final CutActivity activity;
    final VolumeController volumeController;

    VolumeSeekListener(CutActivity activity, VolumeController volumeController) {
        this.activity = activity;
        this.volumeController = volumeController;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so programmatic changes apply too; progress 75 becomes 0.75.
        volumeController.setVolume(progress / 100.0f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.logEvent("volume_move");
    }
}
