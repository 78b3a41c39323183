/*
 * Callback for overlay button taps, receiving the dialog and a DialogInterface BUTTON_ constant.
 */
package com.milelia.rec.screen.ui;

public interface OverlayButtonListener {
  public abstract void onButtonClick(OverlayDialog overlaydialog, int i);
}
