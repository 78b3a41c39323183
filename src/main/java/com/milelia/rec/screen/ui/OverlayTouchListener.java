package com.milelia.rec.screen.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Paired with OverlayDialog.onTouchEvent to tell inside touches from outside ones.
 */
class OverlayTouchListener implements View.OnTouchListener {
  final OverlayDialog overlay;

  OverlayTouchListener(OverlayDialog overlaydialog) {
    overlay = overlaydialog;
  }

  // Consumes touches on the dialog content so they don't reach the outside-cancel handler.
  @Override
  public boolean onTouch(View view, MotionEvent motionevent) {
    return true;
  }
}
