/*
 * Draws two rings of seven dots each that move outward, shrink, shift color and fade as a progress
 * value goes from 0 to 1. setCurrentProgress recomputes distances, radii, paint colors and alpha,
 * then requests a redraw. onDraw uses only those stored values. onSizeChanged sets the center and
 * ring radii that progress scales.
 */
package com.milelia.rec.screen.main.rate.like;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

public class DotsView extends View {

    /**
     * Property named "dotsProgress", exposed so that animators can drive this view by that name.
     */
    public static final Property dotsProgress = new DotsProgressProperty(Float.class, "dotsProgress");

    private int centerX;
    private int centerY;
    private float outerRadius;
    private float innerRadius;
    private float dotSize;
    /**
     * Four default colors. Each paint blends between neighbouring entries, wrapping around from
     * the fourth back to the first.
     */
    private int colorOne = 0xFFFFC107;
    private int colorTwo = 0xFFFF9800;
    private int colorThree = 0xFFFF5722;
    private int colorFour = 0xFFF44336;
    private int extraWidth = 0;

    private int extraHeight = 0;

    /**
     * One paint per color slot. Dot i uses slot i mod 4, so the seven dots cycle through the four
     * colors.
     */
    private final Paint[] paints = new Paint[4];

    public DotsView(Context context) {
        super(context);
        initPaints();
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        for (int i = 0; i < paints.length; i++) {
            paints[i] = new Paint();
            paints[i].setStyle(Paint.Style.FILL);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        dotSize = 5;
        outerRadius = (w / 3 - dotSize * 2);
        innerRadius = outerRadius * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawOuterDots(canvas);
        drawInnerDots(canvas);
    }
    private void drawOuterDots(Canvas canvas){
        // Seven dots spaced 51 degrees apart, covering 357 degrees.
        for (int i = 0; i < 7; i++) {
            int cX = (int) (centerX + outerDistance * Math.cos(i * 51 * Math.PI / 180));
            int cY = (int) (centerY + outerDistance * Math.sin(i * 51 * Math.PI / 180));
            canvas.drawCircle(cX, cY, outerDotRadius, paints[i % paints.length]);
        }
    }
    private void drawInnerDots(Canvas canvas){
        for (int i = 0; i < 7; i++) {
            // The inner ring is turned 10 degrees back and starts one color slot later, so its
            // dots sit between the outer ones.
            int cX = (int) (centerX + innerDistance * Math.cos((i * 51 - 10) * Math.PI / 180));
            int cY = (int) (centerY + innerDistance * Math.sin((i * 51 - 10) * Math.PI / 180));
            canvas.drawCircle(cX, cY, innerDotRadius, paints[(i + 1) % paints.length]);
        }
    }
    private float progress = 0;

    /**
     * Derived values are recomputed here rather than in onDraw, so a draw without a new progress
     * reuses the last values.
     */
    public void setCurrentProgress(float progress) {
        this.progress = progress;
        updateInnerDots();
        updateOuterDots();
        updateColors();
        updateAlpha();
        postInvalidate();
    }

    public float getCurrentProgress() {
        return progress;
    }
    private float innerDotRadius = 0;
    private float innerDistance = 0;
    private void updateInnerDots() {
        // The inner ring grows out to innerRadius during the first 0.3 of progress, then stays
        // there.
        if (progress < 0.3f) {
            innerDistance = (float) RangeUtils.map(progress, 0f, 0.3f, 0f, innerRadius);
        } else {
            innerDistance = innerRadius;
        }

        // At exactly 0 the dots have zero radius, so nothing is visible before the animation
        // starts.
        if (progress == 0f) {
            innerDotRadius = 0;
        } else if (progress < 0.2) {
            innerDotRadius = dotSize;
        } else if (progress < 0.5) {
            innerDotRadius = (float) RangeUtils.map(progress, 0.2f, 0.5f, dotSize, dotSize * 0.3);
        } else {
            innerDotRadius = (float) RangeUtils.map(progress, 0.5f, 1f, dotSize * 0.3f, 0f);
        }
    }
    private float outerDistance = 0;
    private float outerDotRadius = 0;
    private void updateOuterDots() {
        // The outer ring moves fast to 0.8 of its radius by 0.3, then slowly to its full radius by
        // 1.
        if (progress < 0.3f) {
            outerDistance = (float) RangeUtils.map(progress, 0.f, 0.3f, 0, outerRadius * 0.8f);
        } else {
            outerDistance = (float) RangeUtils.map(progress, 0.3f, 1f, outerRadius * 0.8f, outerRadius);
        }

        // Outer dots keep full size until 0.7, then shrink to 0 by progress 1.
        if (progress == 0f) {
            outerDotRadius = 0;
        } else if (progress < 0.7) {
            outerDotRadius = dotSize;
        } else {
            outerDotRadius = (float) RangeUtils.map(progress, 0.7f, 1f, dotSize, 0f);
        }
    }
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    private void updateColors() {
        // The first half blends each slot toward its next color. The second half starts from that
        // next color and blends one further, so the slot colors keep moving with no jump at 0.5.
        if (progress < 0.5f) {
            float fraction = (float) RangeUtils.map(progress, 0f, 0.5f, 0f, 1f);
            paints[0].setColor((Integer) argbEvaluator.evaluate(fraction, colorOne, colorTwo));
            paints[1].setColor((Integer) argbEvaluator.evaluate(fraction, colorTwo, colorThree));
            paints[2].setColor((Integer) argbEvaluator.evaluate(fraction, colorThree, colorFour));
            paints[3].setColor((Integer) argbEvaluator.evaluate(fraction, colorFour, colorOne));
        } else {
            float fraction = (float) RangeUtils.map(progress, 0.5f, 1f, 0f, 1f);
            paints[0].setColor((Integer) argbEvaluator.evaluate(fraction, colorTwo, colorThree));
            paints[1].setColor((Integer) argbEvaluator.evaluate(fraction, colorThree, colorFour));
            paints[2].setColor((Integer) argbEvaluator.evaluate(fraction, colorFour, colorOne));
            paints[3].setColor((Integer) argbEvaluator.evaluate(fraction, colorOne, colorTwo));
        }
    }

    /**
     * Fills all four slots with the two colors alternating, so the dots alternate between them.
     */
    public void setColors(int color1, int color2) {
        colorOne = color1;
        colorTwo = color2;
        colorThree = color1;
        colorFour = color2;
        invalidate();
    }

    private void updateAlpha() {
        // Clamping to 0.6..1 keeps the paints fully opaque until progress 0.6, after which they
        // fade to transparent by 1.
        int alpha = (int) RangeUtils.map((float) RangeUtils.clamp(progress, .6f, 1f), .6f, 1f, 255, 0);
        paints[0].setAlpha(alpha);
        paints[1].setAlpha(alpha);
        paints[2].setAlpha(alpha);
        paints[3].setAlpha(alpha);
    }

    /**
     * A nonzero pair replaces the measured size in onMeasure. A size from onMeasure changes the
     * center and radii through onSizeChanged.
     */
    public void setExtraSize(int width, int height) {
        extraWidth = width;
        extraHeight = height;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The override applies only when both extra values are nonzero; otherwise the normal
        // measurement stands.
        if (extraWidth != 0 && extraHeight != 0) {
            setMeasuredDimension(extraWidth, extraHeight);
        }
    }
}
