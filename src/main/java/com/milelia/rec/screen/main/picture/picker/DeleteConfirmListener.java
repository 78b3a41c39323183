/*
 * Runs once the user confirms a delete. It logs the delete click on the preview activity, then
 * hands a file deletion task to the background executor.
 */
package com.milelia.rec.screen.main.picture.picker;

import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.OverlayDialog;

class DeleteConfirmListener implements OverlayButtonListener {
    final DeleteClickListener outer;

    DeleteConfirmListener(DeleteClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onButtonClick(OverlayDialog dialog, int result) {
        this.outer.activity.trackDeleteClick();
        TaskExecutor.runInBackground(new DeleteFileTask(this));
    }
}
