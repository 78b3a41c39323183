/*
 * Moves the center view to each Point produced by the snap animation.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;

/**
 * Listener for position change.
 */
class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SnapToEdgeHandler owner;

    PositionUpdateListener(SnapToEdgeHandler snapController) {
        this.owner = snapController;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();
        // Frames that arrive after the record service is cleared are dropped, so the view stops
        // moving mid-animation.
        if (owner.host.recordService == null) {
            return;
        }
        owner.host.centerView.moveTo(point.x, point.y);
    }

}
