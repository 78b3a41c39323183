/*
 * Turns touches on the heads-up window into taps, horizontal swipes and swipe-up dismissals. Each
 * event updates the window's raw position and velocity tracker. ACTION_DOWN stops the auto-dismiss
 * timer and records the start point. ACTION_MOVE locks in a direction after 20 px and drags
 * horizontally through moveTo. ACTION_UP either runs the watch action or flings the view away or
 * back with animateSwipe.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final HeadsUpWindow window;

    TouchListener(HeadsUpWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        window.rawX = event.getRawX();
        window.rawY = event.getRawY();
        window.trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                window.cancelAutoDismiss();
                // store down touch position
                window.downX = event.getX();
                window.downRawY = event.getRawY();
                // Only the first pointer's id is kept, and its X velocity decides the fling on
                // ACTION_UP.
                window.pointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the system maximum fling speed.
                window.velocityTracker.computeCurrentVelocity(1000, window.maxFlingVelocity);
                int velocityX = (int) window.velocityTracker.getXVelocity(window.pointerId);
                // calculate the target offset from the current offset and fling velocity
                int toX;
                int offsetX = window.offsetX;
                if (window.direction == SlideDirection.NONE) {
                    // Click event, watch the video
                    window.watchListener.onClick(window.contentView);
                    window.resetTracking();
                    return true;
                } else if (offsetX > 0) {
                    toX = offsetX + Math.abs(velocityX);
                } else {
                    toX = offsetX - Math.abs(velocityX);
                }
                // With screenWidthPx 1080: offset 300 and velocity 900 give toX 1200, past the
                // width, so the view slides right to 1090 and fades out; velocity 200 gives 500,
                // so it slides back.
                if (toX <= -window.screenWidthPx) {
                    // animate contentView away
                    float initAlpha = 1 - Math.abs(window.offsetX) / window.screenWidthPx;
                    initAlpha = initAlpha >= 0 ? initAlpha : 0;
                    window.animateSwipe(window.offsetX, -(window.screenWidthPx + 10), initAlpha, 0);
                } else if (toX <= window.screenWidthPx) {
                    // animate contentView back to its original place
                    float initAlpha = 1 - Math.abs(window.offsetX) / window.screenWidthPx;
                    initAlpha = initAlpha >= 0 ? initAlpha : 0;
                    window.animateSwipe(window.offsetX, 0, initAlpha, 1);
                } else {
                    // animate contentView away
                    float initAlpha = 1 - Math.abs(window.offsetX) / window.screenWidthPx;
                    initAlpha = initAlpha >= 0 ? initAlpha : 0;
                    window.animateSwipe(window.offsetX, window.screenWidthPx + 10, initAlpha, 0);
                }
                // Offset and direction are cleared at once while the animation still runs from the
                // old offset.
                window.offsetX = 0;
                window.direction = SlideDirection.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (window.direction) {
                    case HORIZONTAL:
                        // slide to dismiss
                        int moveX = (int) (window.rawX - window.downX);
                        window.moveTo(moveX);
                        break;
                    case VERTICAL:
                        // swipe up to dismiss
                        if (window.downRawY - window.rawY > 20.0F) {
                            // Moving up more than 20 px from the down point dismisses at once
                            // through resetTracking.
                            window.resetTracking();
                            return true;
                        }
                        break;
                    case NONE:
                        // Horizontal movement is checked first, so a drag past 20 px both ways
                        // becomes a horizontal swipe; downward motion never sets VERTICAL.
                        if (Math.abs(window.rawX - window.downX) > 20.0F) {
                            window.direction = SlideDirection.HORIZONTAL;
                        } else if (window.downRawY - window.rawY > 20.0F) {
                            window.direction = SlideDirection.VERTICAL;
                        }
                }
        }
        // Every event is consumed, so the view never runs its own click handling.
        return true;
    }
}
