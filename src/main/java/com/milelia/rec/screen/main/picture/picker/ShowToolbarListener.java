/*
 * Makes the preview toolbar visible as soon as its slide-in starts, so it is drawn while moving
 * down from above after being GONE.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowToolbarListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    ShowToolbarListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.activity.toolbar.setVisibility(View.VISIBLE);

    }
}
