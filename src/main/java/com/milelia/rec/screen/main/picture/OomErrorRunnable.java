/*
 * Runs on the UI thread after stitching runs out of memory. It shows an error toast and finishes
 * the composition activity, which it reaches through the save task and the save click listener.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class OomErrorRunnable implements Runnable {

    final SaveTaskRunnable owner;

    OomErrorRunnable(SaveTaskRunnable saveTaskRunnable) {
        this.owner = saveTaskRunnable;
    }

    @Override
    public void run() {
        ToastUtil.showToast(R.string.durec_picture_stitch_oom_error);
        owner.owner.owner.finish();
    }
}
