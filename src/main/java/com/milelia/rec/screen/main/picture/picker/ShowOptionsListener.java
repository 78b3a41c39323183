/*
 * Makes the preview's option bar visible as soon as its slide-in starts, so it is drawn while
 * moving up from its offset after being GONE.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowOptionsListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    ShowOptionsListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.activity.optionLayout.setVisibility(View.VISIBLE);
    }
}
