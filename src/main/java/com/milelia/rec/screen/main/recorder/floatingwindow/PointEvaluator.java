/*
 * Interpolates between two Points linearly so a ValueAnimator can animate the center view along a
 * straight line.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * A TypeEvaluator for the Point type, which ValueAnimator can use as a return value.
 */
class PointEvaluator implements TypeEvaluator {
    final SnapToEdgeHandler owner;

    PointEvaluator(SnapToEdgeHandler snapController) {
        this.owner = snapController;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Point) startValue, (Point) endValue);
    }

    public Point interpolate(float fraction, Point start, Point end) {

        // Deltas are scaled as floats, then the int cast truncates toward zero; for example,
        // (0,100) to (200,0) at fraction 0.25 gives (50,75).
        float xChange = fraction * (end.x - start.x);
        float yChange = fraction * (end.y - start.y);

        int newX = (int) (start.x + xChange);
        int newY = (int) (start.y + yChange);

        return new Point(newX, newY);
    }

}
