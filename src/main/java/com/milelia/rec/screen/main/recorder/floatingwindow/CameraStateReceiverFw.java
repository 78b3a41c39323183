/*
 * Keeps the floating window's camera button and camera preview window in step with camera state
 * broadcasts. While the camera is opening or closing the button is disabled; any final state
 * re-enables it, records whether the camera is on, shows or hides the preview window and asks the
 * manager for a UI update with code 4.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 接收广播，处理摄像头图标状态
 */

class CameraStateReceiverFw extends BroadcastReceiver {
    final FloatingWindowManager manager;

    CameraStateReceiverFw(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions delivered to this receiver are ignored.
        if (TextUtils.equals(action, "com.milelia.rec.screen.action.CAMERA_STATE_CHANGED")) {
            // A missing extra yields null, which matches no branch, so nothing changes.
            String state = intent.getStringExtra("state");
            if (TextUtils.equals(state, "state_closing") || TextUtils.equals(state, "state_opening")) {
                //当相机处于打开或者关闭中间状态时，不能进行开关的切换
                manager.cameraButton.setEnabled(false);
            } else if (TextUtils.equals(state, "state_closed")) {
                //相机可用，相机关闭了
                manager.cameraButton.setEnabled(true);
                // The manager's cameraOn flag is updated before the UI update is scheduled, so the
                // update sees the new value.
                manager.cameraOn = false;
                // The window is null-checked because the manager may not have created it yet.
                if (manager.cameraWindow != null && manager.cameraWindow.isShowing()) {
                    manager.cameraWindow.hide();
                }
                manager.scheduleUiUpdate(4);
            } else if (TextUtils.equals(state, "state_opened")) {
                //相机可用，相机开启了
                manager.cameraButton.setEnabled(true);
                manager.cameraOn = true;
                // Show is only called when the window is not already showing.
                if (manager.cameraWindow != null && !manager.cameraWindow.isShowing()) {
                    manager.cameraWindow.show();
                }
                manager.scheduleUiUpdate(4);
            } else if (TextUtils.equals(state, "state_error")) {
                //相机可用
                manager.cameraButton.setEnabled(true);
                // The error case leaves cameraOn unchanged and only re-enables the button and
                // hides a showing preview.
                manager.scheduleUiUpdate(4);
                if (manager.cameraWindow != null && manager.cameraWindow.isShowing()) {
                    manager.cameraWindow.hide();
                }
            }
        }
    }

}
