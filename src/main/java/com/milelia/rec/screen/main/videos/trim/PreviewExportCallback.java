/*
 * Receives the lifecycle of a cut on the preview page and mirrors it onto the activity's fields.
 * onStart stamps startTimeMillis, and the finish, cancel and error handlers subtract it from the
 * current time to report the save duration with a result label. onProgress drives the progress
 * bar, and each end handler sets it back to zero and hides its container. Success copies file info
 * and sends broadcasts before finishing the activity; cancel and error instead stop playback,
 * release the player and clear the processing flag.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.app.Activity;
import android.view.View;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.main.rate.RateHelper;
import com.milelia.rec.screen.media.CutListener;
import com.milelia.rec.screen.media.info.DuVideoFileInfo;
import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

/**
 * Handles progress and results of the video cut on the preview page
 */
class PreviewExportCallback implements CutListener {
    /**
     * preview activity
     */
    final PreviewActivity activity;

    PreviewExportCallback(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The elapsed times reported by the three end handlers are measured from this stamp;
        // without it they would count from whatever value the field held before.
        activity.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onFinish(String originPath) {
        activity.trackSaveSuccess();
        activity.trackTrimSaveTime(System.currentTimeMillis() - activity.startTimeMillis, "success");
        activity.cuttingProgress.setProgress(0);
        activity.cuttingContainer.setVisibility(View.GONE);

        // Info of the source video is copied onto the output path before the broadcasts announce
        // the new file.
        DuVideoFileInfo.copyInfo(activity.videoPath, activity.outputPath);
        activity.sendVideoCreatedBroadcast(activity.getApplicationContext(), activity.outputPath);
        activity.sendChangeHomeTabBroadcast(activity.getApplicationContext());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        // This call and the rate prompt take application contexts rather than the activity, which
        // has already been asked to finish.
        ToastUtil.showLongToast(activity.getApplicationContext(), R.string.durec_cut_toast_success);
        RateHelper.showRatePromptIfNeeded(DuRecorderApplication.getAppContext());
    }

    @Override
    public void onCancel() {
        activity.trackSaveCancel();
        activity.trackTrimSaveTime(System.currentTimeMillis() - activity.startTimeMillis, "cancel");
        activity.stopPlayback();
        activity.cuttingProgress.setProgress(0);
        activity.cuttingContainer.setVisibility(View.GONE);
        // Unlike success, cancel and error keep the page open, so the player is released and the
        // processing flag cleared instead of finishing.
        activity.videoPlayer.release();
        activity.processing = false;
    }

    @Override
    public void onError() {
        activity.trackSaveFailure();
        activity.trackTrimSaveTime(System.currentTimeMillis() - activity.startTimeMillis, "fail");
        activity.stopPlayback();
        activity.cuttingProgress.setProgress(0);
        activity.cuttingContainer.setVisibility(View.GONE);
        activity.videoPlayer.release();
        activity.processing = false;
        ToastUtil.showLongToast(activity.getApplicationContext(), R.string.durec_cut_toast_failure);
    }

    @Override
    public void onProgress(int progress) {
        activity.cuttingProgress.setProgress(progress);
    }
}
