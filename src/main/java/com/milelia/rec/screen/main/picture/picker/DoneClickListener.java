/*
 * Handles the picker's done button. When more than one path is checked in the grid, it returns the
 * paths as the activity result and closes the picker; with one or none it shows a toast and stays
 * open.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.view.View;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;

class DoneClickListener implements View.OnClickListener {
    final MediaPickerActivity activity;

    DoneClickListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList list = this.activity.mediaFragment.getGridAdapter().getSelectedPaths();
        if (list.size() > 1) {
            MediaPickerActivity.returnSelectedPhotos(this.activity, list);
            this.activity.finish();
        } else {
            ToastUtil.showToast(R.string.durec_picture_stitch_enable);
        }
        // The event is logged whether or not the selection was returned.
        AnalyticsReporter.getInstance().logEvent("image_edit", "done_click", null);
    }
}
