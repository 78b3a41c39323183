/*
 * Callbacks that CameraPreview sends when its camera opens, fails or closes.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

public interface CameraStateListener {
    void onCameraOpened();
    void onCameraError();
    void onCameraClosed();
}
