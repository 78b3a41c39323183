/*
 * Image view that passes touches and drawing to an attached CropController. A touch down asks the
 * controller which handle lies under the finger and remembers the point and pointer, and each move
 * sends the delta since the last event to moveHandle. Enabling or disabling the view switches the
 * controller between Grow and None, which decides whether corners are drawn under
 * DrawMode.Changing.
 */
package com.milelia.rec.screen.main.picture.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Allows cropping a rectangle area of image.
 */
public class CropImageView extends ImageView {
    private int pointerId;
    private int activeHandle;
    private float lastX, lastY;
    public Context context;

    public CropController cropper;

    /**
     * Whether the view has been touched while enabled.
     */
    private boolean touched = false;

    /**
     * Constructor
     */
    public CropImageView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     */
    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     */
    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While enabled, every event is consumed by returning true, so the view keeps receiving
        // the moves that follow a down.
        boolean result = true;

        if (!isEnabled()) {
            result = super.onTouchEvent(event);
        } else {
            touched = true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (cropper != null) {
                        activeHandle = cropper.getHandleAt(event.getX(), event.getY());

                        // HANDLE_NONE means the touch is outside the frame and its slop. The old
                        // last point and pointer are then kept, and moves are ignored.
                        if (activeHandle != CropController.HANDLE_NONE) {
                            lastX = event.getX();
                            lastY = event.getY();
                            pointerId = event.getPointerId(event.getActionIndex());
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (cropper != null && event.getPointerId(event.getActionIndex()) == pointerId) {
                        if (activeHandle != CropController.HANDLE_NONE) {
                            cropper.moveHandle(activeHandle, event.getX() - lastX, event.getY() - lastY);
                            // Updating the last point after each move makes each delta incremental
                            // rather than measured from the down point.
                            lastX = event.getX();
                            lastY = event.getY();
                        }
                    }
                    break;
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cropper != null) {
            cropper.draw(canvas);
        }
    }

    /**
     * Sets the crop controller and redraws.
     */
    public void setCropper(CropController cropper) {
        // The controller's setup must already have run, because draw reads boundsRect, which only
        // setup assigns.
        this.cropper = cropper;

        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        setHighlightMode(enabled);
    }

    /**
     * Whether the view has been touched while enabled.
     */
    public boolean isTouched() {
        return touched;
    }

    /**
     * Does nothing until a cropper is set.
     */
    private void setHighlightMode(boolean enabled) {
        if (cropper != null) {
            if (enabled) {
                cropper.setMode(CropMode.Grow);
            } else {
                cropper.setMode(CropMode.None);
            }

            invalidate();
        }
    }
}
