package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SnapAnimatorListener extends AnimatorListenerAdapter {
    final SnapController owner;

    SnapAnimatorListener(SnapController snapController) {
        this.owner = snapController;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        //Notify the listener
        if (owner.endAction != null) {
            owner.endAction.run();
            owner.endAction = null;
        }
        owner.settled = true;
    }
}
