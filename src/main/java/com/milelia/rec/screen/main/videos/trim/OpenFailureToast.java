/*
 * Runnable that shows the long open-failure toast, using the application context of the activity
 * held by the given CutInitRunnable.
 */
package com.milelia.rec.screen.main.videos.trim;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class OpenFailureToast implements Runnable {
    final CutInitRunnable holder;

    OpenFailureToast(CutInitRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ToastUtil.showLongToast(this.holder.activity.getApplicationContext(), R.string.durec_cut_video_open_failure);
    }
}
