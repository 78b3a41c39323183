/*
 * Shares the image currently shown in the preview, using the path read at tap time, then logs the
 * share under the preview label.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.view.View;

import com.milelia.rec.screen.main.storage.VideoActions;

class ShareClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    ShareClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VideoActions.share(this.activity, this.activity.getCurrentPath());
        this.activity.trackShareClick();
    }
}
