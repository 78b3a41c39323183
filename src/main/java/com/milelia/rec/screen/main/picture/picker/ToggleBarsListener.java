/*
 * Set as the preview fragment's page-click listener, so each tap on a page shows or hides both
 * bars.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.view.View;

class ToggleBarsListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    ToggleBarsListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.toggleBars();
    }
}
