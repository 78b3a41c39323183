/*
 * Closes a CommonDialog when its close icon is tapped, by cancelling it rather than dismissing it.
 */
package com.milelia.rec.screen.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final CommonDialog dialog;

  CloseClickListener(CommonDialog commondialog) {
    dialog = commondialog;
  }

  @Override
  public void onClick(View view) {
    dialog.cancel();
  }
}
