/*
 * Runs when the hand image's slide-in animation ends. It switches the prompt's checkbox to the
 * checked icon and starts the hand moving toward the centre of the start-now text. Both views'
 * positions are read into two-element arrays through the activity's readViewLocation. Their offset
 * is then added to the hand's current translation, so the target depends on where the two views
 * sit rather than on fixed numbers.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.screenrecorderpro.recscreennorootfree.R;

class PromptSlideInEndListener extends AnimatorListenerAdapter {
    final PromptSlideInRunnable parent;

    PromptSlideInEndListener(PromptSlideInRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        parent.activity.checkbox.setImageResource(R.drawable.durec_permission_prompt_check_icon);

        int[] buttonLoc = new int[2];
        int[] imageLoc = new int[2];
        parent.activity.readViewLocation(parent.activity.startNowText, buttonLoc);
        parent.activity.readViewLocation(parent.activity.handImage, imageLoc);

        int btnWidth = parent.activity.startNowText.getWidth();
        int btnHeight = parent.activity.startNowText.getHeight();

        float startX = parent.activity.handImage.getTranslationX();
        float startY = parent.activity.handImage.getTranslationY();

        // Example: hand translation 10, button x 300, hand x 100 and button width 80 give endX =
        // 10 + 300 - 100 + 40 = 250. Integer division rounds odd widths down.
        float endX = startX + buttonLoc[0] - imageLoc[0] + (btnWidth / 2);
        float endY = startY + buttonLoc[1] - imageLoc[1] + (btnHeight / 2);

        parent.activity.animateHandLater(parent.activity.handImage, startX, startY, endX, endY);
    }
}
