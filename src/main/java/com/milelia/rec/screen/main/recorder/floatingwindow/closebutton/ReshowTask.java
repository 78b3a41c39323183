/*
 * Runs after the fade-out ends: it shrinks the close target window to 1x1 and refreshes it.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.closebutton;

class ReshowTask implements Runnable {
  final FloatingWindowHelper closeWindow;

  ReshowTask(FloatingWindowHelper closeWindow) {
    this.closeWindow = closeWindow;
  }

  @Override public void run() {
    closeWindow.applyOffset(1);
    closeWindow.refresh();
  }
}
