/*
 * Sets the preview's option bar GONE when its slide-down ends. toggleBars reads this visibility to
 * decide whether the next tap shows the bars.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOptionsListener extends AnimatorListenerAdapter {
    final MediaPreviewActivity activity;

    HideOptionsListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.activity.optionLayout.setVisibility(View.GONE);
    }
}
