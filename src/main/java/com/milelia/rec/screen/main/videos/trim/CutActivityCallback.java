/*
 * Forwards the playback-finished notification to the cut activity, which logs a slider event.
 */
package com.milelia.rec.screen.main.videos.trim;

class CutActivityCallback implements PlaybackFinishListener {

    final CutActivity activity;

    CutActivityCallback(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.logSlider();
    }
}
