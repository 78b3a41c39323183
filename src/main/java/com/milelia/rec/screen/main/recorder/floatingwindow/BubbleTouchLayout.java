/*
 * Root layout of a FloatingBubble that turns raw touches into window drags by writing touch
 * coordinates straight into the bubble's fields. dispatchTouchEvent records positions and fires
 * drag start. onInterceptTouchEvent takes over the gesture once it leaves the touch slop, and
 * onTouchEvent then moves the window and reports center start, move and end. The bubble's
 * clickable flag serves here as a "drag under way" marker: it is set on the first move seen by
 * onTouchEvent and cleared on up or cancel.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BubbleTouchLayout extends FrameLayout {
    final FloatingBubble bubble;

    public BubbleTouchLayout(FloatingBubble activity, Context context) {
        super(context);
        this.bubble = activity;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        final int action = ev.getAction();
        // Every event overwrites downRawX/downRawY with the current raw position, while
        // lastRawX/lastRawY are set only on ACTION_DOWN, so the slop check below measures the
        // distance from the press point.
        bubble.downRawX = ev.getRawX();
        bubble.downRawY = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Offset of the finger inside the window, kept so later moves can place the window
                // relative to the finger without a jump.
                bubble.downViewX = bubble.downRawX - bubble.layoutParams.x;
                bubble.downViewY = bubble.downRawY - bubble.layoutParams.y;
                bubble.lastRawX = bubble.downRawX;
                bubble.lastRawY = bubble.downRawY;
                if (bubble.moveListener != null) {
                    bubble.moveListener.onDragStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                // This runs before onTouchEvent, so during a drag clickable is still true here and
                // onDragEnd is left to onTouchEvent; a plain tap gets its onDragEnd from this
                // branch.
                if (!bubble.clickable) {
                    if (bubble.moveListener != null) {
                        bubble.moveListener.onDragEnd();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean intercept = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (bubble.snapEnabled) {
                    // Example: touchSlop 8, press at x 100 and current x 110 gives 10 > 8, so the
                    // gesture is taken from the children and the following events arrive at
                    // onTouchEvent.
                    if (Math.abs(bubble.lastRawX - bubble.downRawX) > bubble.touchSlop
                            || Math.abs(bubble.lastRawY - bubble.downRawY) > bubble.touchSlop) {
                        bubble.reportMove();
                        intercept = true;
                        break;
                    }
                }
                // within the touch slop the default handling applies
            default:
                intercept = super.onInterceptTouchEvent(motionEvent);
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bubble.snapEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Up and cancel end a drag only if a move started one, so an up or cancel
                    // without a prior move sends no center end from here.
                    if (bubble.clickable) {
                        bubble.clickable = false;
                        if (bubble.listener != null) {
                            bubble.listener.onCenterEnd(bubble.layoutParams);
                        }
                        if (bubble.moveListener != null) {
                            bubble.moveListener.onDragEnd();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!bubble.clickable) {
                        bubble.clickable = true;
                        if (bubble.listener != null) {
                            bubble.listener.onCenterStart(bubble.layoutParams);
                        }
                    } else {
                        if (bubble.listener != null) {
                            bubble.listener.onCenterMove(bubble.layoutParams);
                        }
                    }
                    // Called on every move so the window follows the finger.
                    bubble.moveToTouchOffset();
                    break;
            }
            // Consuming every event while snapping is enabled keeps the rest of the gesture coming
            // here; returning false otherwise leaves the event unhandled by this layout.
            return true;
        } else {
            return false;
        }
    }
}
