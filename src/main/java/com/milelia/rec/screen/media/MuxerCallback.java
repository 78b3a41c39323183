/*
 * Listens to the muxer of a MediaCutter and turns its events into notifications to the owning
 * VideoCutter. Progress merges the latest audio and video timestamps into an integer percent that
 * is reported only when it changes. Once the file is saved, the cancelled flag decides between
 * deleting it and reporting it as finished.
 */
package com.milelia.rec.screen.media;

import android.util.Log;

import com.milelia.rec.screen.media.encoder.EncoderListener;
import com.milelia.rec.screen.util.MediaFileUtils;

import java.io.File;

class MuxerCallback implements EncoderListener {

    final MediaCutter owner;
    /**
     * Last percent sent, so repeated values are not reported twice.
     */
    private int lastPercent;
    private long lastAudioProgress, lastVideoProgress;

    MuxerCallback(MediaCutter owner) {
        this.owner = owner;
        lastPercent = 0;
        lastAudioProgress = lastVideoProgress = 0;
    }

    @Override
    public void onStarted() {
        owner.owner.notifyStarted(owner);
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onFileSaved(String filePath, long size) {
        // After a save, the output is deleted if cancelled; otherwise the path goes to
        // notifyFinished.
        owner.running = false;
        if (owner.cancelled) {
            MediaFileUtils.deleteRecursively(new File(filePath));
            owner.owner.notifyCancelled(owner);
        } else {
            owner.owner.notifyFinished(owner, filePath);
        }
    }

    @Override
    public void onProgress(long presentationTimeUs, boolean isVideo) {
        // Keeps the latest timestamp of each track, so the two tracks can report at different
        // rates.
        if (isVideo) {
            lastVideoProgress = presentationTimeUs;
        } else {
            lastAudioProgress = presentationTimeUs;
        }
        // With audio, the integer average of the two latest times is used; otherwise the given
        // time. Example: video 3,000,000 and audio 2,000,000 give 2,500,000; with a cutDuration of
        // 5,000,000 that is 50. Until audio reports, its 0 halves the value.
        float progress = (owner.audioExtractor != null ? (lastVideoProgress + lastAudioProgress) / 2 : presentationTimeUs)
                / (float) owner.owner.cutDuration * 100;
        int percent = (int) progress;
        // Capped at 100 in case timestamps run past cutDuration.
        percent = percent > 100 ? 100 : percent;
        if (percent != lastPercent) {
            owner.owner.notifyProgress(owner, percent);
            lastPercent = percent;
        }
    }

    @Override
    public void onError(Exception e) {
        Log.e(VideoCutter.TAG, "MediaMuxerWrapper onError");
        owner.handleError(e);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onReady() {

    }
}
