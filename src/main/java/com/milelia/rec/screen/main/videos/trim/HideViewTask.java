/*
 * Runnable that hides the given view; 0x8 is View.GONE, so the view also stops taking layout
 * space.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.view.View;

class HideViewTask implements Runnable {
    final View view;
    final CutActivity activity;

    HideViewTask(CutActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setVisibility(0x8);
    }
}
