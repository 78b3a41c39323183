/*
 * Callback that OverlayDialog.cancel runs before it removes the overlay window.
 */
package com.milelia.rec.screen.ui;

public interface OverlayCancelListener {
  public abstract void onCancel(OverlayDialog overlaydialog);
}
