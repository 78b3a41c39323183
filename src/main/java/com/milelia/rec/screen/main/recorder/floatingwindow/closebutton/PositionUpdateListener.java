/*
 * Moves the close target to each animated point. Once the point is more than one target size above
 * the bottom, it also sets the window to full target size. With a 1920 screen and a 150 target,
 * that happens for y below 1770; until then the window keeps its earlier size.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.closebutton;

import android.animation.ValueAnimator;
import android.graphics.Point;

class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final FloatingWindowHelper closeWindow;
  final int bottomLimit;
  final int closeSize;

  PositionUpdateListener(FloatingWindowHelper closeWindow, int screenHeight,
      int closeSize) {
    this.closeWindow = closeWindow;
    this.bottomLimit = screenHeight;
    this.closeSize = closeSize;
  }

  @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
    Point value = (Point) valueAnimator.getAnimatedValue();
    if (value.y < bottomLimit - closeSize) {
      closeWindow.applyOffset(closeSize);
    }
    closeWindow.moveTo(value.x, value.y);
  }
}
