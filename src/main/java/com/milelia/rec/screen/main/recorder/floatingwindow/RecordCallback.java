/*
 * Receives recorder events for FloatingWindowManager. The state-changing handlers set recordState
 * at once and post the UI work as a task through TaskExecutor.runAsync. The posted tasks
 * (StopErrorTask, UpdateButtonsTask, RecordStartedTask, CollapseMenuTask, ResetTask,
 * RecordResultTask) call back into helpers here such as restoreWindow, showToastResource,
 * showGuide and saveVideoInfo. wasCentered is shared state: RecordStartedTask writes it when
 * recording starts, and restoreWindow reads it when recording stops, is cancelled or fails.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.main.recorder.RecorderListener;
import com.milelia.rec.screen.main.recorder.floatingwindow.countdown.NoSpaceDialog;
import com.milelia.rec.screen.main.recorder.floatingwindow.screenshot.ScreenShotWindow;
import com.milelia.rec.screen.media.info.DuVideoFileInfo;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.util.Locale;

class RecordCallback implements RecorderListener {
    final FloatingWindowManager manager;
    /**
     * Set by RecordStartedTask and read by restoreWindow. If true, the button is simply shown when
     * recording ends. If false, it is placed again at its default position.
     */
    boolean wasCentered;

    RecordCallback(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onRecordStarted() {
        // Both this and onReady only hide the center and menu, leaving the camera window up.
        manager.hide();
    }

    @Override
    public void onReady() {
        manager.hide();
    }

    @Override
    public void onError(int type) {
        // recordState returns to 1 before StopErrorTask is posted, so anything the task reads
        // already sees the idle state.
        manager.recordState = 1;
        TaskExecutor.runAsync(new StopErrorTask(this, type));
    }

    @Override
    public void onRecordRestarting() {
    }

    @Override
    public void onLocaleChanged(Locale locale) {
    }

    @Override
    public void onProgress(long elapsed) {
        TaskExecutor.runAsync(new ProgressTask(this, elapsed));
    }

    /**
     * Writes the elapsed time into the center view's time text.
     */
    void updateProgress(long elapsed) {
        manager.centerView.updateTime(elapsed);
    }

    @Override
    public void onPaused() {
        // State 3 is paused: the record button shows the continue icon.
        manager.recordState = 3;
        TaskExecutor.runAsync(new UpdateButtonsTask(this));
    }

    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
        // A null bitmap makes the views hidden by hideTemporarily visible again right here and
        // resumes the timer animation. A real bitmap goes to ScreenShotWindow, whose
        // ShowLayoutTask restores the same views.
        if (bitmap == null) {
            RecordLog.logError("FloatingWindowManager", "\u622a\u56fe\u5931\u8d25\uff0c result = null");
            manager.recordTimerView.resumeAnimation();
            manager.radialMenu.setVisibility(View.VISIBLE);
            manager.centerView.setWindowVisibility(View.VISIBLE);
        } else {
            ScreenShotWindow.show(manager.context, bitmap,
                    new ShowLayoutTask(this));
        }
    }

    @Override
    public void onStarted() {
        // State 2 is set before RecordStartedTask is posted. Shake detection starts only if its
        // setting is on.
        manager.recordState = 2;
        TaskExecutor.runAsync(new RecordStartedTask(this));
        manager.showRecordTip();
        manager.trackerHelper.reportQuality();
    }

    @Override
    public void onResumed() {
        manager.recordState = 2;
        // A resume only collapses the menu and schedules an update; the center is neither moved
        // nor hidden.
        TaskExecutor.runAsync(new CollapseMenuTask(this));
    }

    @Override
    public void onCancelled() {
        manager.recordState = 1;
        TaskExecutor.runAsync(new ResetTask(this));
    }

    @Override
    public void onStopped(int type, String filePath, long duration) {
        manager.recordState = 1;
        // RecordResultTask gets the stop type, file path and duration; the path may be empty.
        TaskExecutor.runAsync(new RecordResultTask(this, type, filePath, duration));
    }

    @Override
    public void onRotationChanged(int orientation, int rotation) {
        RecordLog.logInfo("FloatingWindowManager", "orientation changed");
        // Skipped entirely when centerView is null. The menu closes without animation, and the
        // camera window gets the new rotation only when it is showing.
        if (manager.centerView != null) {
            adjustForOrientation(orientation);
            manager.radialMenu.close(false);
            if (manager.cameraWindow != null && manager.cameraWindow.isShowing()) {
                manager.cameraWindow.onOrientationChanged(rotation);
            }
        }
    }

    private void adjustForOrientation(int orientation) {
        // The target is the right edge at half the screen height; a 1920 wide screen with a 120 px
        // center gives x 1800. Both branches give the same cy.
        int cx = ScreenUtils.getScreenWidth(manager.context) - manager.centerView.getWidth();
        int cy;
        if (orientation == 0 || orientation == 2) {
            cy = ScreenUtils.getScreenHeight(manager.context) * 1 / 2;
        } else {
            cy = ScreenUtils.getScreenHeight(manager.context) * 1 / 2;
        }
        // The center is moved only when it is showing and on screen. It fades to alpha 0 now, and
        // RepositionTask moves it 500 ms later.
        if (manager.centerView.isShowing()) {
            if (manager.centerView.isOnScreen()) {
                manager.centerView.setWindowAlpha(0.0f);
                TaskExecutor.runDelayed(new RepositionTask(this, cx, cy), 500);
            }
        }
    }

    @Override
    public void onPermissionResult(int code) {
        // Code 0 leaves everything as it is. Any other code makes the center and menu visible
        // again and restarts buttonRefresher.
        if (code == 0)
            return;
        manager.centerView.setWindowVisibility(View.VISIBLE);
        manager.radialMenu.setVisibility(View.VISIBLE);
        manager.buttonRefresher.restart();
    }

    final void restoreWindow() {
        // If true, the button that stayed up during recording is shown in full. If false,
        // resetPosition calls moveTo with -1, -1, which places a dismissed center at its default
        // spot.
        if (wasCentered) {
            manager.centerView.showFull();
        } else {
            manager.resetPosition();
        }
    }

    final void showShakeDialog() {
        // The guide flag is cleared before the dialog is built, so each time the setting is
        // switched on, the dialog appears once.
        if (AppSettings.isDrawGuideEnabled()) {
            AppSettings.setDrawGuideEnabled(false);
            OverlayDialog dialog = new OverlayDialog(manager.context);
            dialog.setTitle(null);
            // Touching outside cancels the dialog. The OK button goes to DialogClickListener,
            // which reports the tap and dismisses it.
            dialog.setCanceledOnTouchOutside(true);

            View view = LayoutInflater.from(manager.context).inflate(
                    R.layout.durec_emoji_dialog_layout, null);
            TextView title = (TextView) view.findViewById(R.id.emoji_title);
            title.setTextColor(
                    manager.context.getResources().getColor(R.color.durec_colorPrimary));
            TextView msg = (TextView) view.findViewById(R.id.emoji_message);
            ImageView emoji = (ImageView) view.findViewById(R.id.emoji_icon);

            title.setText(R.string.durec_guide_shake_dialog_title);
            msg.setText(R.string.durec_guide_shake_dialog_msg);
            emoji.setImageResource(R.drawable.durec_shake_dialog_icon);

            dialog.setView(view);
            dialog.setPositiveButton(R.string.durec_common_ok, new DialogClickListener(this));
            dialog.show();

            manager.trackerHelper.onShakePromptShown();
        }
    }

    void saveVideoInfo(String filePath) {
        // Stores the file's lastModified as its creation time; for a missing file,
        // File.lastModified returns 0. Exceptions from the write are printed and not rethrown.
        File videoFile = new File(filePath);
        DuVideoFileInfo info = new DuVideoFileInfo();
        info.setCreationTime(videoFile.lastModified());
        try {
            DuVideoFileInfo.writeInfo(videoFile, info, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void registerUserPresent() {
        // Each call registers a new UserPresentReceiver for ACTION_USER_PRESENT on the manager's
        // context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        manager.context.registerReceiver(new UserPresentReceiver(this), filter);
    }

    final void showToastResource(int resId) {
        String msg = manager.context.getString(resId);
        showToastText(msg);
    }

    private void showToastText(String text) {
        ToastUtil.showToast(manager.context, text);
    }

    final void showGuide() {
        // Shown by RecordResultTask for stop type 2.
        NoSpaceDialog dialog = new NoSpaceDialog(manager.context);
        dialog.show();
    }

    /**
     * Hides the floating window once the delay has passed (TimedHideTask's action).
     */
    static void hideAfterDelay(final RecordCallback callback, long delayMs) {
        // hide keeps the camera window up; delayMs goes straight to TaskExecutor.runDelayed.
        TaskExecutor.runDelayed(new Runnable() {
            @Override
            public void run() {
                callback.manager.hide();
            }
        }, delayMs);
    }
}
