/*
 * Hides the hand image once its return animation has finished, using GONE so it takes no layout
 * space.
 */
package com.milelia.rec.screen.main.rate;

import android.view.View;

class HandHideRunnable implements Runnable {

    final HandHideEndListener listener;

    HandHideRunnable(HandHideEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.starsAnimRunnable.activity.handView.setVisibility(View.GONE);
    }
}
