package com.milelia.rec.screen.main.picture;

import android.graphics.Rect;

import com.milelia.rec.screen.main.picture.ui.RectListener;

/**
 * Once the mosaic view knows where the picture is shown, a crop mode chosen before that gets its
 * crop frame.
 */
class DisplayRectChangedListener implements RectListener {

    final PictureEditActivity activity;

    DisplayRectChangedListener(PictureEditActivity pictureEditActivity) {
        this.activity = pictureEditActivity;
    }

    @Override
    public void onRectChanged(Rect newRect) {
        // A crop helper means the frame is already set; a null rect means the picture is not
        // placed yet.
        if (activity.cropHelper == null && newRect != null) {
            activity.updateModeUi();
        }
    }
}
