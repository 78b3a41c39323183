/*
 * Callbacks from the camera view for resize steps and a max-size request.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

interface OnSizeChangeListener {
  void onSizeChanged(float scale, float ratio, boolean dragging);

  void onSizeMaxRequested();
}
