/*
 * Runs on the UI thread once stitching returns. A null or empty path counts as a failure: the
 * loading view is hidden and the submit button is enabled again so the user can retry. On success,
 * the saved image opens in the preview and the composition activity finishes.
 */
package com.milelia.rec.screen.main.picture;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.milelia.rec.screen.main.picture.picker.MediaPreviewBuilderFactory;
import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;

class SaveResultRunnable implements Runnable {

    final SaveTaskRunnable owner;

    final String path;

    SaveResultRunnable(SaveTaskRunnable saveTaskRunnable, String path) {
        this.owner = saveTaskRunnable;
        this.path = path;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(path)) {
            owner.owner.owner.trackSaveImageFail();
            ToastUtil.showToast(R.string.durec_picture_save_fail);
            owner.owner.owner.loadingView.setVisibility(View.INVISIBLE);
            owner.owner.owner.submitButton.setEnabled(true);
        } else {
            owner.owner.owner.trackSaveImageSuccess();
            ToastUtil.showLongToast(R.string.durec_picture_save_success);
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(path);
            MediaPreviewBuilderFactory.createBuilder()
                    .mediaItems(imgList)
                    .currentItem(0)
                    .fromSource("pictureEdit")
                    .start(owner.owner.owner);

            // The activity is finished right after the preview starts, so going back from the
            // preview skips the stitching screen.
            owner.owner.owner.finish();

            // Only when the screen was opened from the picture list, a local broadcast asks the
            // list to clear its button state.
            if (TextUtils.equals(owner.owner.owner.sourceFrom, "pictureList")) {
                android.support.v4.content.LocalBroadcastManager.getInstance(owner.owner.owner).sendBroadcast(
                        new Intent("com.milelia.rec.screen.action.CLEAR_BTN_STATE"));
            }
        }
    }
}
