/*
 * Draws an export progress ring made of a thin white circle, a thicker white arc whose sweep
 * follows progress (100 is a full circle) and a centered label. Each onDraw refreshes the size and
 * label, draws both shapes, then invalidates again and decrements startAngle, so the arc's start
 * turns one degree counterclockwise per frame. setProgress only stores the value, and the next
 * frame picks it up.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.screenrecorderpro.recscreennorootfree.R;

public class CuttingProgressView extends FrameLayout {
    private TextView labelView;
    private Paint circlePaint;
    private Paint arcPaint;
    private RectF arcRect;
    private int progress = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int radius = 0;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the arc's start at 12
     * o'clock.
     */
    private int startAngle = -90;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public CuttingProgressView(Context context) {
        this(context, null);
    }

    public CuttingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CuttingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLabel(context);
        this.invalidate();
    }

    private void initLabel(Context context) {
        labelView = new TextView(context);
        labelView.setTextSize(47.0F);
        // -1 is 0xFFFFFFFF, opaque white, and setTextSize(float) takes sp.
        labelView.setTextColor(-1);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.addView(labelView, params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize();
    }

    private void updateSize() {
        this.viewWidth = this.getWidth();
        this.viewHeight = this.getHeight();
        // Half of 90% of the shorter side: a 200 x 300 view gives 200 * 9 / 10 / 2 = 90 px,
        // leaving 10 px free on each side of the short axis.
        this.radius = Math.min(this.viewWidth, this.viewHeight) * 9 / 10 / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.updateSize();
        this.updateLabel();
        this.drawBackground(canvas);
        this.drawProgressArc(canvas);
        // Keeps redrawing so the arc start rotates one degree per frame.
        this.invalidate();
        --this.startAngle;
    }

    private void updateLabel() {
        labelView.setText(this.getResources().getString(R.string.durec_common_progress, this.progress));
    }

    private void drawBackground(Canvas canvas) {
        this.initBackgroundPaint();
        canvas.drawCircle((float) (this.viewWidth / 2), (float) (this.viewHeight / 2), (float) this.radius, this.circlePaint);
    }

    /**
     * Both paints are built once, on the first draw, so their stroke widths come from the width at
     * that moment: 360 px wide gives a 4 px circle and a 10 px arc (360 / 35, truncated).
     */
    private void initBackgroundPaint() {
        if (this.circlePaint == null) {
            this.circlePaint = new Paint();
            this.circlePaint.setAntiAlias(true);
            this.circlePaint.setColor(-1);
            this.circlePaint.setStyle(Paint.Style.STROKE);
            this.circlePaint.setStrokeWidth((float) (this.viewWidth / 90));
        }

    }

    private void drawProgressArc(Canvas canvas) {
        this.initArcPaint();
        if (this.arcRect == null) {
            this.arcRect = new RectF();
        }

        this.arcRect.left = (float) (this.viewWidth / 2 - this.radius);
        this.arcRect.right = (float) (this.viewWidth / 2 + this.radius);
        this.arcRect.top = (float) (this.viewHeight / 2 - this.radius);
        this.arcRect.bottom = (float) (this.viewHeight / 2 + this.radius);
        // A negative sweep draws counterclockwise from startAngle: progress 25 gives -25 * 360 /
        // 100 = -90 degrees and progress 1 gives -3. Zero is changed to -1 so a sliver stays
        // visible at 0%.
        int angle = -this.progress * 360 / 100;
        if (angle == 0) {
            angle = -1;
        }

        canvas.drawArc(this.arcRect, (float) this.startAngle, (float) angle, false, this.arcPaint);
    }

    private void initArcPaint() {
        if (this.arcPaint == null) {
            this.arcPaint = new Paint();
            this.arcPaint.setAntiAlias(true);
            this.arcPaint.setColor(-1);
            this.arcPaint.setStyle(Paint.Style.STROKE);
            this.arcPaint.setStrokeWidth((float) (this.viewWidth / 35));
        }

    }
}
