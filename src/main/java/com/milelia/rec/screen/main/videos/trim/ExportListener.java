/*
 * Receives the progress and the outcome of a cut run and updates CutActivity to match. onStart
 * stamps saveStartTime, which the finish, cancel and error paths use to log how long the save
 * took. Each of these end paths also resets cuttingProgress and hides shareCuttingView. Success
 * copies the source file's info to the output, broadcasts the new video, closes the activity and
 * shows a toast. Cancel and error resume media instead, and error also shows a failure toast.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.View;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.media.CutListener;
import com.milelia.rec.screen.media.info.DuVideoFileInfo;
import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class ExportListener implements CutListener {
    final CutActivity activity;

    ExportListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.saveStartTime = System.currentTimeMillis();
    }

    @Override
    public void onFinish(String path) {
        activity.saving = true;
        activity.cuttingProgress.setProgress(0);
        activity.shareCuttingView.setVisibility(View.GONE);
        DuVideoFileInfo.copyInfo(activity.videoPath, activity.outputPath);
        activity.broadcastVideoCreated(activity.getApplicationContext(), activity.outputPath);
        activity.sendHomeTabBroadcast(
                activity.getApplicationContext());
        activity.logSaveSuccess();
        activity.logSaveTime(
                System.currentTimeMillis() - activity.saveStartTime,
                "success");
        activity.finish();
        // The toast and the rate prompt use application contexts because they run after finish()
        // has been called on the activity.
        ToastUtil.showLongToast(activity.getApplicationContext(), R.string.durec_cut_toast_success);
        com.milelia.rec.screen.main.rate.RateHelper.showRatePromptIfNeeded(DuRecorderApplication.getAppContext());
    }

    @Override
    public void onCancel() {
        activity.resumeMedia();
        activity.logSaveCancel();
        activity.logSaveTime(
                System.currentTimeMillis() - activity.saveStartTime,
                "cancel");
        activity.cuttingProgress.setProgress(0);
        activity.shareCuttingView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        activity.resumeMedia();
        activity.logSaveFail();
        activity.logSaveTime(
                System.currentTimeMillis() - activity.saveStartTime,
                "fail");
        activity.cuttingProgress.setProgress(0);
        activity.shareCuttingView.setVisibility(View.GONE);
        ToastUtil.showLongToast(activity.getApplicationContext(), R.string.durec_cut_toast_failure);
    }

    @Override
    public void onProgress(int progress) {
        // This is called repeatedly during the cut. The progress goes straight to cuttingProgress,
        // which the end paths reset to 0.
        activity.cuttingProgress.setProgress(progress);
    }
}
