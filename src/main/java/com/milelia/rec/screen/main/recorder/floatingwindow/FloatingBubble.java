/*
 * Base floating window that can follow a drag and slide to a target position. Touch handling code
 * records the raw touch point and the touch offset inside the view on touch down;
 * moveToTouchOffset turns those into a window position. animateX and animateY animate layoutParams
 * over 300 ms with an accelerate-decelerate curve, update the window through position listeners,
 * and pass an EdgeSnapCallback to an end listener. Content clicks are turned off when either
 * animation starts.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.milelia.rec.screen.analytics.EventReporter;

/**
 * Floating window view which can be dragged and animated to a position.
 */

public abstract class FloatingBubble extends FloatingWindow {
    boolean clickable = false;
    boolean snapEnabled = true;

    /**
     * Platform distance in pixels that a touch may travel before it counts as a move rather than a
     * tap.
     */
    int touchSlop;

    float viewX;
    float viewY;

    /**
     * Raw screen coordinates of the last touch down.
     */
    float downRawX;
    float downRawY;

    /**
     * Position of the touch down inside the view; window left = downRawX - downViewX.
     */
    float downViewX;
    float downViewY;

    float lastRawX;
    float lastRawY;
    DragListener moveListener;
    CenterListener listener;

    private boolean draggable = true;

    public FloatingBubble(Context context) {
        super(context);
        // Window movement animation is turned off on layoutParams so the window can follow the
        // finger directly.
        ScreenUtils.disableMoveAnimation(layoutParams);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void reportMove() {
        EventReporter.getInstance(context).reportValueEvent("drec_v1", "fw_mv", 1);
    }

    public void setListener(CenterListener listener) {
        this.listener = listener;
    }

    public void setMoveListener(DragListener listener) {
        this.moveListener = listener;
    }

    public void setDraggable(boolean moveable) {
        this.draggable = moveable;
    }

    /**
     * Move the window to the position of the last touch down with the offset between touch point
     * and window.
     */
    protected void moveToTouchOffset() {
        // Example: a touch at raw x 500 that was 40 px inside the view gives a window left of 460.
        int x = (int) (downRawX - downViewX);
        int y = (int) (downRawY - downViewY);
        if (draggable) {
            super.moveTo(x, y);
        } else {
            layoutParams.x = x;
            layoutParams.y = y;
        }
    }

    /**
     * Move the window to the given location.
     *
     * @param x Left
     * @param y Top
     */
    public void moveTo(int x, int y) {
        super.moveTo(x, y);
    }

    public int getCenterX() {
        // Example: left 100 and width 60 give a center x of 130; integer division drops half
        // pixels.
        return getX() + getWidth() / 2;
    }

    public int getCenterY() {
        return getY() + getHeight() / 2;
    }

    protected void animateX(int viewX, EdgeSnapCallback callback) {
        // Animates from the current layoutParams.x, so a new call starts from wherever an earlier
        // animation has left the window.
        final ValueAnimator animatorX = ValueAnimator.ofInt(layoutParams.x, viewX);
        animatorX.setDuration(300);
        animatorX.addUpdateListener(new PositionXUpdateListener(this));
        animatorX.addListener(new MoveEndListener(this, callback));
        animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorX.start();
        // Content clicks stay off once the animation starts; turning them back on is left to the
        // end listener or callback.
        contentView.setClickable(false);
    }

    protected void animateY(int viewY, EdgeSnapCallback callback) {
        //Start Y animation
        final ValueAnimator animatorY = ValueAnimator.ofInt(layoutParams.y, viewY);
        animatorY.setDuration(300);
        animatorY.addUpdateListener(new PositionYUpdateListener(this));
        // The Y animation ends with a SnapEndListener, while animateX uses a MoveEndListener.
        animatorY.addListener(new SnapEndListener(this, callback));
        animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorY.start();
        contentView.setClickable(false);
    }
}
