package com.milelia.rec.screen.main.picture;

import android.view.View;

/**
 * Ends a save: hides the loading view, allows saving again and gives the views back their mode.
 */
class SaveFinishedRunnable implements Runnable {

    final PictureEditActivity activity;

    SaveFinishedRunnable(PictureEditActivity pictureEditActivity) {
        this.activity = pictureEditActivity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);
        // Cleared only here, so a new save is accepted once this one has ended.
        activity.saving = false;
        activity.updateModeUi();
    }
}
