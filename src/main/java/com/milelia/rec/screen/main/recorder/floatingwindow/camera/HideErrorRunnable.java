/*
 * Hides the camera view's tip view and shows a long toast with the camera window error. It reads
 * the view's package-level tipView field.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

import android.view.View;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class HideErrorRunnable implements Runnable {
  final CameraFloatView cameraView;

  HideErrorRunnable(CameraFloatView cameraFloatView) {
    this.cameraView = cameraFloatView;
  }

  @Override public void run() {
    cameraView.tipView.setVisibility(View.GONE);
    ToastUtil.showLongToast(cameraView.getContext(), R.string.durec_camera_window_error);
  }
}
