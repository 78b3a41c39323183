/*
 * Handles a negative-button tap on an OverlayDialog by forwarding it as BUTTON_NEGATIVE to the
 * caller's listener. With no listener, it just dismisses the overlay. A listener decides for
 * itself whether to close it.
 */
package com.milelia.rec.screen.ui;

import android.content.DialogInterface;
import android.view.View;

class OverlayNegativeListener implements View.OnClickListener {
  final OverlayDialog overlay;
  final OverlayButtonListener listener;

  OverlayNegativeListener(OverlayDialog overlaydialog, OverlayButtonListener overlaybuttonlistener) {
    overlay = overlaydialog;
    listener = overlaybuttonlistener;
  }

  @Override
  public void onClick(View view) {
    if(listener != null) {
      listener.onButtonClick(overlay, DialogInterface.BUTTON_NEGATIVE);
    } else {
      overlay.dismiss();
    }
  }
}
