/*
 * Applies size requests from the camera view to its floating window and redraws it. A max request
 * uses the max-size dimension for both sides; a resize is applied only while dragging.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

import com.screenrecorderpro.recscreennorootfree.R;

class CameraSizeListener implements OnSizeChangeListener {
  final CameraFloatingWindow window;

  CameraSizeListener(CameraFloatingWindow cameraFloatingWindow) {
    this.window = cameraFloatingWindow;
  }

  @Override public void onSizeMaxRequested() {
    int resId = R.dimen.durec_float_camera_window_size_max;
    int size = window.context.getResources().getDimensionPixelSize(resId);
    window.setWidth(size);
    window.setHeight(size);
    window.refresh();
  }

  /**
   * scale becomes the width and ratio the height, truncated to whole pixels.
   */
  @Override public void onSizeChanged(float scale, float ratio, boolean drag) {
    if (drag) {
      window.setWidth((int) scale);
      window.setHeight((int) ratio);
      window.refresh();
    }
  }
}
