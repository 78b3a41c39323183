package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.ui.ToastUtil;

/**
 * Shows a toast from the main thread.
 */
class ToastRunnable implements Runnable {

    final PictureEditActivity activity;

    final int resId;

    ToastRunnable(PictureEditActivity pictureEditActivity, int resId) {
        this.activity = pictureEditActivity;
        this.resId = resId;
    }

    @Override
    public void run() {
        // Posted from a background save, so the toast is shown on the main thread.
        ToastUtil.showToast(resId);
    }
}
