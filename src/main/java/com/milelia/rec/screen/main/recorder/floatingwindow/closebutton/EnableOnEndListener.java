/*
 * Re-enables the close target when its slide-in ends. Until then animateIn keeps it disabled, so
 * checkIntersection reports NO_INTERSECT.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.closebutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EnableOnEndListener extends AnimatorListenerAdapter {
  final FloatingWindowHelper closeWindow;

  EnableOnEndListener(FloatingWindowHelper closeWindow) {
    this.closeWindow = closeWindow;
  }

  @Override public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    closeWindow.contentView.setEnabled(true);
  }
}
