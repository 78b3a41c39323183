/*
 * Handles a negative-button tap on a CommonDialog by forwarding it to the caller's listener as
 * BUTTON_NEGATIVE. When no listener was given, it just dismisses. With a listener, the dialog
 * stays open unless the listener closes it.
 */
package com.milelia.rec.screen.ui;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
  final CommonDialog dialog;
  final DialogInterface.OnClickListener listener;

  NegativeClickListener(CommonDialog commondialog, DialogInterface.OnClickListener onclicklistener) {
    dialog = commondialog;
    listener = onclicklistener;
  }

  @Override
  public void onClick(View view) {
    if(listener != null) {
      listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    } else {
      dialog.dismiss();
    }
  }
}
