/*
 * Keeps one lazily created camera bubble and exposes show, hide and rotation handling. The Context
 * from the first getInstance call builds the window. destroy dismisses a visible window, which
 * stops the camera and saves its size, then drops the instance so the next call builds a new one.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

import android.content.Context;

public class CameraWindow {
  private static CameraWindow instance;

  private CameraFloatingWindow window;

  private CameraWindow(Context context) {
    window = new CameraFloatingWindow(context);
  }

  public static CameraWindow getInstance(Context context) {
    if (instance == null) {
      synchronized (CameraWindow.class) {
        if (instance == null) {
          instance = new CameraWindow(context);
        }
      }
    }
    return instance;
  }

  public static void destroy() {
    if (instance != null) {
      if (instance.isShowing()) {
        instance.hide();
      }
      instance = null;
    }
  }

  public void show() {
    window.show();
  }

  public void hide() {
    window.dismiss();
  }

  public boolean isShowing() {
    return window.isShowing();
  }

  public void onOrientationChanged(int orientation) {
    window.adjustForOrientation(orientation);
  }
}
