/*
 * Runs on the UI thread with the background delete's outcome and reports it through the dialog
 * that started the delete.
 */
package com.milelia.rec.screen.main.videos;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class DeleteResultTask implements Runnable {

    final DeleteFileTask task;
    final boolean deleted;

    DeleteResultTask(DeleteFileTask deleteFileTask, boolean deleted) {
        this.task = deleteFileTask;
        this.deleted = deleted;
    }

    public void run() {
        // On success the broadcast is sent before the toast and analytics, and the early return
        // stops the failure toast from also showing.
        if (this.deleted) {
            this.task.dialog.sendDeleteBroadcast(this.task.path);
            ToastUtil.showToast(R.string.durec_del_success);
            this.task.dialog.reportDeleteSuccess(this.task.name);
            return;
        }
        ToastUtil.showToast(R.string.durec_del_fail);
        this.task.dialog.reportDeleteFail(this.task.name);
    }
}
