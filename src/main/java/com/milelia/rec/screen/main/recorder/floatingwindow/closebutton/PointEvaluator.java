/*
 * Interpolates x and y linearly and truncates to whole pixels. Example: halfway from (465, 1920)
 * to (465, 1461) gives y = 1920 - 459 * 0.5 = 1690.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.closebutton;

import android.animation.TypeEvaluator;
import android.graphics.Point;

class PointEvaluator implements TypeEvaluator {
  final FloatingWindowHelper closeWindow;

  PointEvaluator(FloatingWindowHelper closeWindow) {
    this.closeWindow = closeWindow;
  }

  @Override public Object evaluate(float v, Object startValue, Object endValue) {
    Point start = (Point) startValue;
    Point end = (Point) endValue;
    return new Point((int) (start.x + (end.x - start.x) * v),
        (int) (start.y + (end.y - start.y) * v));
  }
}
