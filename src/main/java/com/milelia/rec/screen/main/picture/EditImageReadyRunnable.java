package com.milelia.rec.screen.main.picture;

import android.graphics.Bitmap;
import android.view.View;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

/**
 * Shows the decoded picture in the mosaic view and applies the starting mode; a picture that
 * cannot be decoded closes the editor.
 */
class EditImageReadyRunnable implements Runnable {

    final EditImageLoadTask owner;

    final Bitmap bitmap;

    EditImageReadyRunnable(EditImageLoadTask editImageLoadTask, Bitmap bitmap) {
        this.owner = editImageLoadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        PictureEditActivity activity = owner.activity;
        // The decode can end after the editor was closed, and then its views must be left alone.
        if (activity.isFinishing()) {
            return;
        }
        // The loading view is hidden for both outcomes, before the failure check.
        activity.loadingView.setVisibility(View.GONE);
        if (bitmap == null) {
            ToastUtil.showToast(R.string.durec_picture_not_found);
            activity.finish();
            return;
        }
        activity.mosaicView.setImageBitmap(bitmap);
        activity.updateModeUi();
    }
}
