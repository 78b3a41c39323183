/*
 * Custom view that draws a top and a bottom cut line, each with a slider bitmap and a translucent
 * mask over the area outside the lines. A touch that lands near a slider selects it, and moving
 * the touch drags that line. The setters clamp the lines so that they stay a minimum of 30dp
 * apart, with the top line at 0 or below and the bottom line capped at scopeHeight, and they
 * report each result to the listener. onSizeChanged resets the bottom line to the view height, and
 * onDraw invalidates itself, so the view redraws continuously.
 */
package com.milelia.rec.screen.main.picture.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.screenrecorderpro.recscreennorootfree.R;

public class RangeSeekBar extends View {

    private boolean topSliderEnabled;
    private boolean bottomSliderEnabled;

    /**
     * This is the upper bound for the bottom line. While it is still 0, each setter pins the
     * bottom line to 0.
     */
    private int scopeHeight = 0;

    private int topLineY;
    private int bottomLineY;
    private int pressedSlider = 0; //zero is none, 1 is top, 2 is bottom

    private Paint linePaint;
    private RectF lineRect;
    private Bitmap lineBitmap;
    /**
     * Sizes are computed lazily from dp, and a value of 0 means not yet computed. The same applies
     * to minBitmapHeight and maskMargin.
     */
    private int lineHeight = 0;

    private Paint slidePaint;
    private Bitmap topSliderNormal;
    private Bitmap topSliderPress;
    private Bitmap bottomSliderNormal;
    private Bitmap bottomSliderPress;
    private int minBitmapHeight = 0;

    private Paint maskPaint;
    private RectF topMaskRect;
    private RectF bottomMaskRect;
    /**
     * This is an ARGB color. drawMask copies it into maskPaint only once, so setMaskColor affects
     * drawing only if it is called before the first draw.
     */
    private int maskColor = 0xB3000000;
    private int maskMargin = 0;

    private OnRangeSeekListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initBitmaps(context);
    }

    private void initBitmaps(Context context) {
        Resources res = context.getResources();
        topSliderNormal = BitmapFactory.decodeResource(res, R.drawable.durec_stitch_top_slider_normal, null);
        topSliderPress = BitmapFactory.decodeResource(res, R.drawable.durec_stitch_top_slider_press, null);
        bottomSliderNormal = BitmapFactory.decodeResource(res, R.drawable.durec_stitch_bottom_slider_normal,null);
        bottomSliderPress = BitmapFactory.decodeResource(res, R.drawable.durec_stitch_bottom_slider_press,null);
        lineBitmap = BitmapFactory.decodeResource(res,R.drawable.durec_stitch_line,null);
    }

    public void setTopSliderEnable(boolean enable) {
        topSliderEnabled = enable;
        invalidate();
    }

    public void setBottomSliderEnable(boolean enable) {
        bottomSliderEnabled = enable;
        invalidate();
    }

    public void setScopeHeight(int scopeHeight) {
        this.scopeHeight = scopeHeight;
    }

    /**
     * The top line is kept more than the minimum gap above the bottom line, then floored at 0.
     * Example: with bottom 600 and a gap of 90px (30dp at 3x density), y = 550 becomes 509.
     */
    public void setTopLineY(int y) {
        topLineY = y;
        if(topLineY >= bottomLineY - getMinBitmapHeight()) {
            topLineY = (bottomLineY - getMinBitmapHeight()) -  1;
        }
        if(topLineY < 0) {
            topLineY = 0;
        }
        if(listener != null)
            listener.onTopLineChanged(this, topLineY, true);
    }

    /**
     * The bottom line is pushed to at least top plus the gap plus 1, then capped at scopeHeight.
     * The cap is applied last. Example: with top 100 and a gap of 90, y = 150 becomes 191.
     */
    public void setBottomLineY(int y) {
        bottomLineY = y;
        if(bottomLineY < topLineY + getMinBitmapHeight()) {
            bottomLineY = topLineY + getMinBitmapHeight() + 1;
        }
        if(bottomLineY >= scopeHeight) {
            bottomLineY = scopeHeight;
        }
        if(listener != null) {
            listener.onBottomLineChanged(this, bottomLineY, true);
        }
    }

    /**
     * Both lines are set together, and only the top line is moved to keep the gap. Example: with
     * top 500, bottom 520 and a gap of 90, top becomes 429. The top callback fires before the
     * bottom callback.
     */
    public void setLineRange(int topY, int bottomY) {
        this.topLineY = topY;
        this.bottomLineY = bottomY;
        if(topLineY < 0) {
            topLineY = 0;
        }
        if(bottomLineY >= scopeHeight) {
            bottomLineY = scopeHeight;
        }
        if(topLineY >= bottomLineY - getMinBitmapHeight()) {
            topLineY = (bottomLineY - getMinBitmapHeight()) -  1;
        }
        if(topLineY < 0) {
            topLineY = 0;
        }
        if(listener != null) {
            this.listener.onTopLineChanged(this, topLineY, true);
            this.listener.onBottomLineChanged(this, bottomLineY, true);
        }
    }

    /**
     * A touch returns true for every event so that the view keeps receiving the whole gesture,
     * even when it lands on no slider.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSlider = hitTestSlider((int) x, (int) y);

                //notify the listener
                if (pressedSlider != 0) {
                    //don't allow the parent to intercept the touch event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if(listener != null) {
                        listener.onSliderPressed(pressedSlider == 1, true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(listener != null && pressedSlider != 0) {
                    listener.onSliderPressed(pressedSlider == 1, false);
                }
                pressedSlider = 0;
                //let the parent intercept touch events again
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedSlider == 0) break;
                if(pressedSlider == 1) {
                    // The top slider hangs below its line and the bottom slider sits above its
                    // line, so each line is offset by half a slider height to keep the finger on
                    // the middle of the bitmap.
                    setTopLineY((int) (y - getSliderHeight()/2));
                } else if (pressedSlider == 2) {
                    setBottomLineY((int) (y + getSliderHeight()/2));
                }
                break;
        }
        return true;
    }

    /**
     * The hit zones exclude their ends and stretch toward each slider's body: the top zone runs
     * from (top - h) to (top + 2h) and the bottom zone from (bottom - 2h) to (bottom + h). In the
     * upper half of the view the bottom slider is tested first. Example: with h = 60, top 100 and
     * bottom 200, y = 150 in an 800px view returns 2.
     */
    private int hitTestSlider(int x, int y) {
        if(y < getHeight()/2) {
            if(isBetween(y,bottomLineY - (getSliderHeight()*2),bottomLineY + getSliderHeight())) {
                return 2;
            } else if(isBetween(y,topLineY - getSliderHeight(),topLineY + (getSliderHeight() * 2))) {
                return 1;
            }
        } else {
            if(isBetween(y,topLineY - getSliderHeight(),topLineY + (getSliderHeight() * 2))) {
                return 1;
            } else if(isBetween(y,bottomLineY - (getSliderHeight()*2),bottomLineY + getSliderHeight())) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Slider sizes for every state and both ends are read from the top normal bitmap.
     */
    private int getSliderHeight() {
        return topSliderNormal.getHeight();
    }

    private int getSlideWidth() {
        return topSliderNormal.getWidth();
    }

    private int getLineHeight() {
        if(lineHeight == 0) {
            // The stored value is 1dp + 1 because drawLine subtracts 1, so at 3x density this
            // gives 4 and a drawn rect 3px tall.
            lineHeight = dpToPx(1) + 1;
        }
        return lineHeight;
    }

    private int getMinBitmapHeight() {
        if(minBitmapHeight == 0) {
            minBitmapHeight = dpToPx(30);
        }
        return minBitmapHeight;
    }

    public static boolean isBetween(int x, int lower, int upper) {
        return lower < x && x < upper;
    }

    /**
     * On every resize the bottom line moves to the new height without notifying the listener, and
     * the top line is left unchanged.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        bottomLineY = h;
    }

    /**
     * For each enabled slider, the order is line, then slider, then mask, so the mask is painted
     * last over the area outside the line.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(topSliderEnabled) {
            drawLine(canvas,true);
            drawSlider(canvas,true);
            drawMask(canvas, true);
        }
        if(bottomSliderEnabled) {
            drawLine(canvas,false);
            drawSlider(canvas,false);
            drawMask(canvas, false);
        }
        invalidate();
    }

    private void drawLine(Canvas canvas, boolean top) {
        if(linePaint == null) {
            linePaint = new Paint();
        }
        if(lineRect == null) {
            lineRect = new RectF();
            // The horizontal bounds are fixed at the first draw's width.
            lineRect.left = 0;
            lineRect.right = getWidth();
        }
        if(top) {
            lineRect.top = topLineY;
            lineRect.bottom = topLineY + (getLineHeight() - 1);
        } else {
            lineRect.bottom = bottomLineY;
            lineRect.top = bottomLineY - (getLineHeight() - 1);
        }

        canvas.drawBitmap(lineBitmap, null, lineRect, linePaint);
    }

    private void drawSlider(Canvas canvas, boolean top) {
        if(slidePaint == null) {
            slidePaint = new Paint();
        }
        if(top) {
            if(pressedSlider == 1) {
                // Sliders are centered horizontally. The top bitmap starts 1px above its line, and
                // the bottom bitmap ends 1px below its line.
                canvas.drawBitmap(topSliderPress, (getWidth() - getSlideWidth())/2, topLineY - 1, slidePaint);
            } else {
                canvas.drawBitmap(topSliderNormal, (getWidth() - getSlideWidth())/2, topLineY - 1, slidePaint);
            }
        } else {
            if(pressedSlider == 2) {
                canvas.drawBitmap(bottomSliderPress, (getWidth() - getSlideWidth())/2, bottomLineY - getSliderHeight() + 1, slidePaint);
            } else {
                canvas.drawBitmap(bottomSliderNormal, (getWidth() - getSlideWidth())/2, bottomLineY - getSliderHeight() + 1, slidePaint);
            }
        }
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
    }

    private int getMaskLeftOrRightMargin() {
        if(maskMargin == 0) {
            maskMargin = dpToPx(10);
        }
        return maskMargin;
    }

    /**
     * Both mask rects are refreshed on every call, though only one is drawn. The top mask spans
     * from -1 to the top line and the bottom mask from the bottom line to the view height, each
     * inset 10dp on both sides.
     */
    private void drawMask(Canvas canvas, boolean top) {
        if(maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(maskColor);
        }
        if (topMaskRect == null) {
            topMaskRect = new RectF();
            topMaskRect.left = getMaskLeftOrRightMargin();
            topMaskRect.right = getWidth() - getMaskLeftOrRightMargin();
        }
        topMaskRect.top = -1;
        topMaskRect.bottom = topLineY;

        if (bottomMaskRect == null) {
            bottomMaskRect = new RectF();
            bottomMaskRect.left = getMaskLeftOrRightMargin();
            bottomMaskRect.right = getWidth() - getMaskLeftOrRightMargin();
        }
        bottomMaskRect.top = bottomLineY;
        bottomMaskRect.bottom = getHeight();

        if (top) {
            canvas.drawRect(topMaskRect, maskPaint);
        } else {
            canvas.drawRect(bottomMaskRect, maskPaint);
        }
    }

    public void setOnSeekBarChangeListener(OnRangeSeekListener listener) {
        this.listener = listener;
    }

    /**
     * The conversion uses the system display metrics, not the view's context, and truncates the
     * result to an int.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

}
