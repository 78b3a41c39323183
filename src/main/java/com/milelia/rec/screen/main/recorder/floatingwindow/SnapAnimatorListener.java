/*
 * Finishes a snap animation by running the owner's pending action once and setting the snapping
 * flag.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SnapAnimatorListener extends AnimatorListenerAdapter {
    final SnapToEdgeHandler owner;

    SnapAnimatorListener(SnapToEdgeHandler snapController) {
        this.owner = snapController;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        //Notify the listener
        if (owner.pendingAction != null) {
            // Clearing the action after it runs stops a later animation end from running it again.
            owner.pendingAction.run();
            owner.pendingAction = null;
        }
        owner.snapping = true;
    }
}
