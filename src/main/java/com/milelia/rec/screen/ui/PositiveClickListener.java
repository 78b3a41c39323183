/*
 * Forwards a positive-button tap on a CommonDialog to the caller's listener as BUTTON_POSITIVE. It
 * is only installed when a listener exists, and closing the dialog is left to that listener.
 */
package com.milelia.rec.screen.ui;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
  final CommonDialog dialog;
  final DialogInterface.OnClickListener listener;

  PositiveClickListener(CommonDialog commondialog, DialogInterface.OnClickListener onclicklistener) {
    dialog = commondialog;
    listener = onclicklistener;
  }

  @Override
  public void onClick(View view) {
    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
  }
}
