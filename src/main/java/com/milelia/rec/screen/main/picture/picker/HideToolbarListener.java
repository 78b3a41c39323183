/*
 * Sets the preview toolbar GONE once its slide-up finishes, so it takes no space or touches after
 * moving off screen.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideToolbarListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    HideToolbarListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.toolbar.setVisibility(View.GONE);

    }
}
