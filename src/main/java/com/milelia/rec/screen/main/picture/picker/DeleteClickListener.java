/*
 * Handles the preview's delete button by showing a confirm dialog. The listener it passes keeps
 * this object, so the confirm step can reach the preview activity.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;

class DeleteClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    DeleteClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoActions.confirmDelete(this.activity, new DeleteConfirmListener(this));
    }
}
