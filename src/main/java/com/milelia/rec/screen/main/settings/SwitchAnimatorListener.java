/*
 * Animator callback that sets a DurecSwitchButton's track and thumb backgrounds to the checked or
 * normal drawables as soon as the animation starts. It uses the checked value given at
 * construction rather than reading the button.
 */
package com.milelia.rec.screen.main.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.screenrecorderpro.recscreennorootfree.R;

class SwitchAnimatorListener extends AnimatorListenerAdapter {
    final DurecSwitchButton button;
    final boolean checked;

    SwitchAnimatorListener(DurecSwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationEnd(animation);

        // Track and thumb change together so both parts show the same state.
        button.track.setBackgroundResource(checked ? R.drawable.durec_switch_btn_track_checked
                : R.drawable.durec_switch_btn_track_normal);
        button.thumb.setBackgroundResource(checked ? R.drawable.durec_switch_btn_thumb_checked
                : R.drawable.durec_switch_btn_thumb_normal);
    }
}
