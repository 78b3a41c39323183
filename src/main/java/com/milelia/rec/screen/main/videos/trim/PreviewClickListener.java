package com.milelia.rec.screen.main.videos.trim;

import android.view.View;

/**
 * Click listener forwarding to the media editor of the preview page
 */
class PreviewClickListener implements View.OnClickListener {
    /**
     * preview activity
     */
    final PreviewActivity activity;

    PreviewClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.mediaEditor != null) {
            activity.mediaEditor.cancel();
        }
    }
}
