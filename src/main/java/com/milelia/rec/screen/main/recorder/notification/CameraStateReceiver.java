/*
 * Keeps the recording notification's camera state in step with camera state broadcasts. It records
 * whether the camera is idle and on, shows or hides the shared CameraWindow instance, and rebuilds
 * the notification once the camera has fully opened or closed.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milelia.rec.screen.main.recorder.floatingwindow.camera.CameraWindow;

/**
 * 接收广播，处理摄像头图标状态
 */

class CameraStateReceiver extends BroadcastReceiver {
    final RecordNotification notification;

    CameraStateReceiver(RecordNotification view) {
        this.notification = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored.
        if (TextUtils.equals(action, "com.milelia.rec.screen.action.CAMERA_STATE_CHANGED")) {
            // A missing extra is null and matches no branch.
            String state = intent.getStringExtra("state");
            // cameraIdle false blocks camera toggling from the notification until a final state
            // arrives.
            if (TextUtils.equals(state, "state_closing") || TextUtils.equals(state, "state_opening")) {
                //当相机处于打开或者关闭中间状态时，不能进行开关的切换
                notification.cameraIdle = false;
            } else if (TextUtils.equals(state, "state_closed")) {
                //相机可用，相机关闭了
                notification.cameraIdle = true;
                // The flag is set before refreshNotification so the rebuilt notification shows the
                // new state.
                notification.cameraOn = false;
                // CameraWindow is a shared instance looked up from the notification's context each
                // time, not a field held here.
                if (CameraWindow.getInstance(notification.context).isShowing()) {
                    CameraWindow.getInstance(notification.context).hide();
                }
                notification.refreshNotification();
            } else if (TextUtils.equals(state, "state_opened")) {
                //相机可用，相机开启了
                notification.cameraIdle = true;
                notification.cameraOn = true;
                // Show is only called when the window is not already showing.
                if (!CameraWindow.getInstance(notification.context).isShowing()) {
                    CameraWindow.getInstance(notification.context).show();
                }
                notification.refreshNotification();
            } else if (TextUtils.equals(state, "state_error")) {
                //相机可用
                notification.cameraIdle = true;
            }
        }
    }

}
