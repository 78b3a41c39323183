/*
 * Forwards a positive-button tap on an OverlayDialog to the caller's listener as BUTTON_POSITIVE.
 * It is only installed when a listener exists, and it never dismisses the overlay itself.
 */
package com.milelia.rec.screen.ui;

import android.content.DialogInterface;
import android.view.View;

class OverlayPositiveListener implements View.OnClickListener {
  final OverlayDialog overlay;
  final OverlayButtonListener listener;

  OverlayPositiveListener(OverlayDialog overlaydialog, OverlayButtonListener overlaybuttonlistener) {
    overlay = overlaydialog;
    listener = overlaybuttonlistener;
  }

  @Override
  public void onClick(View view) {
    listener.onButtonClick(overlay, DialogInterface.BUTTON_POSITIVE);
  }
}
