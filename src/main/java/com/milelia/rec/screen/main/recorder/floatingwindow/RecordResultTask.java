/*
 * Does the UI side of a finished recording; RecordCallback.onStopped posts it with the stop type,
 * file path and duration. It first stops shake detection, schedules a UI update with flags 14 and
 * restores the center. Then it reacts to the type, handles the saved file, and reports the timing
 * and file size.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.text.TextUtils;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;

class RecordResultTask implements Runnable {
    final RecordCallback owner;
    final int resultCode;
    final String filePath;
    final long duration;

    RecordResultTask(RecordCallback owner, int resultCode, String filePath, long duration) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.filePath = filePath;
        this.duration = duration;
    }

    @Override
    public void run() {
        owner.manager.hideRecordTip();
        owner.manager.scheduleUiUpdate(14);
        owner.restoreWindow();
        // Types 0, 1, 2 and 5 each get their own step. Type 0 shows a toast only when the path is
        // empty, and any other type goes straight to the file handling.
        if (resultCode == 0) {
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.showLongToast(owner.manager.context,
                        owner.manager.context.getString(R.string.durec_floatbutton_record_file_null));
            }
        } else if (resultCode == 1) {
            owner.showToastResource(R.string.durec_stop_timeout);
        } else if (resultCode == 2) {
            owner.showGuide();
        } else if (resultCode == 5) {
            owner.registerUserPresent();
        }

        if (!TextUtils.isEmpty(filePath)) {
            owner.showShakeDialog();
            owner.saveVideoInfo(filePath);
        } else {
            owner.manager.trackerHelper.onFileNull(resultCode);
        }
        owner.manager.trackerHelper.reportRecordTime(duration);
        owner.manager.trackerHelper.reportRunTime(duration);
        // fileLength is 0 when the path is empty or the file no longer exists. For example, type 0
        // with an empty path shows the null-file toast, reports onFileNull(0) and finishes with
        // length 0.
        File resultFile = TextUtils.isEmpty(filePath) ? null : new File(filePath);
        long fileLength = resultFile != null && resultFile.exists() ? resultFile.length() : 0;
        owner.manager.trackerHelper.onRecordFinish(resultCode, duration, fileLength);
    }
}
