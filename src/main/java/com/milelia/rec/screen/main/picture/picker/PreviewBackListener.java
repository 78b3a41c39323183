/*
 * Closes the preview when its toolbar back button is tapped; onDestroy may then offer the rate
 * prompt.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.view.View;

class PreviewBackListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    PreviewBackListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
