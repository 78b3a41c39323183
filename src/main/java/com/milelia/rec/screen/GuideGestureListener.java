package com.milelia.rec.screen;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe handling for WelcomeActivity: a fling to the left closes the guide like "Got it" and logs
 * the "swipe" end.
 */
class GuideGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WelcomeActivity activity;

    GuideGestureListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The down event must be claimed, or the detector never reports the fling that follows.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Only a leftward fling that moves more sideways than vertically closes the guide; its
        // speed is not checked.
        if (dx < 0 && Math.abs(dx) > Math.abs(dy)) {
            activity.closeGuide();
            activity.reportGuideEnd("swipe");
            return true;
        }
        return false;
    }
}
