/*
 * Runnable that marks one star as liked when its delay expires.
 */
package com.milelia.rec.screen.main.rate;

import com.milelia.rec.screen.main.rate.like.LikeButton;

class LikeStarRunnable implements Runnable {

    final DuRateActivity activity;
    final LikeButton button;

    LikeStarRunnable(DuRateActivity activity, LikeButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        button.setLiked(true);
    }
}
