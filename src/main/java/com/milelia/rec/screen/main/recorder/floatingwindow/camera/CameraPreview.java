/*
 * Wraps the legacy Camera API to show the first front-facing camera in a TextureView. open either
 * proceeds at once or waits for the texture's availability callback. onSurfaceReady then opens the
 * camera on TaskExecutor, chooses picture and preview sizes, starts the preview and posts a
 * transform update to the UI thread. openGeneration, guarded by this object's lock, lets
 * releaseCamera invalidate an open that is still in flight. Each state change is reported to the
 * CameraStateListener when one is set and is also broadcast locally with a fixed action and a
 * "state" extra.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.util.RecordLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraPreview {
    static final String TAG = CameraPreview.class.getSimpleName();

    private final TextureView textureView;
    Context context;
    /**
     * volatile because it is written on the executor and read on the UI thread by updateTransform
     * without the lock.
     */
    volatile Camera camera;
    /**
     * Stays -1 when no front camera is found or the lookup throws; open then reports an error.
     */
    int cameraId = -1;
    // Incremented on every release, so an open still running on the executor can tell it is stale.
    private int openGeneration;
    CameraStateListener stateListener;

    private Camera.Parameters parameters;
    /**
     * Set by configureParameters; until then updateTransform does nothing.
     */
    private Camera.Size previewSize;

    // 纹理准备就绪后打开摄像头，尺寸变化时更新变换
    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            RecordLog.logInfo(TAG, "onSurfaceTextureAvailable " + width + " " + height);
            // Opening waits for the texture because startPreview needs its SurfaceTexture.
            onSurfaceReady(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            RecordLog.logInfo(TAG, "onSurfaceTextureSizeChanged " + width + " " + height);
            updateTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            RecordLog.logInfo(TAG, "onSurfaceTextureDestroyed");
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };


    public CameraPreview(Context context, TextureView textureView) {
        this.context = context;
        this.textureView = textureView;
        try {
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setStateListener(CameraStateListener listener) {
        this.stateListener = listener;
    }

    public void onOrientationChanged(int orientation) {
        updateTransform(textureView.getWidth(), textureView.getHeight());
    }

    public void open() {
        if (cameraId < 0) {
            notifyError();
            return;
        }
        if (textureView.isAvailable()) {
            onSurfaceReady(textureView.getWidth(), textureView.getHeight());
        } else {
            // The texture is not available yet, so the listener calls onSurfaceReady once it is.
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    public void close() {
        // Detaching first stops a later availability callback from reopening the camera after
        // close.
        textureView.setSurfaceTextureListener(null);
        releaseCamera();
    }

    // 纹理就绪后的处理：通过执行器打开相机，成功后启动预览
    final void onSurfaceReady( final int width, final int height) {
        notifyOpening();
        final int generation;
        synchronized (this) {
            // The generation is snapshotted before the blocking open; releaseCamera increments it.
            generation = openGeneration;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RecordLog.logInfo(TAG,"Camera open....");
                final Camera opened;
                try {
                    opened = Camera.open(cameraId);
                }catch (final RuntimeException e){
                    AnalyticsReporter.getInstance().logEvent("record_details","camera_err",Log.getStackTraceString(e));
                    e.printStackTrace();
                    notifyError();
                    return;
                }
                RecordLog.logInfo(TAG,"Camera open over....");
                synchronized (CameraPreview.this) {
                    // A close happened while Camera.open ran. Example: snapshot 0, close raises
                    // the generation to 1, so 0 != 1 and the camera that was just opened is
                    // released instead of kept.
                    if (generation != openGeneration) {
                        if (opened != null) {
                            opened.release();
                        }
                        return;
                    }
                    camera = opened;
                    // The preview starts only while a listener is set. startPreview runs inside
                    // the lock, so a concurrent release waits for it.
                    if (stateListener != null && camera != null) {
                        startPreview(width, height);
                        notifyOpenedDelayed();
                    }
                }
            }
        });
    }

    // 选择图片与预览尺寸并配置相机参数
    private void configureParameters(int width, int height) {
        parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);

        Camera.Size largest = (Camera.Size) Collections.max(parameters.getSupportedPictureSizes(), new SizeAreaComparator());
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int displayRotation = wm.getDefaultDisplay().getRotation();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int sensorOrientation = info.orientation;
        boolean swappedDimensions = false;
        // Dimensions are swapped when the sensor is turned a quarter turn relative to the display.
        // Example: ROTATION_0 with sensor 270 turns a 300x400 texture into 400x300 and a 1080x1920
        // display bound into 1920x1080.
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    swappedDimensions = true;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    swappedDimensions = true;
                }
                break;
            default:
                RecordLog.logError(TAG, "Display rotation is invalid: " + displayRotation);
        }

        Point displaySize = new Point();
        wm.getDefaultDisplay().getSize(displaySize);
        int rotatedPreviewWidth = width;
        int rotatedPreviewHeight = height;
        int maxPreviewWidth = displaySize.x;
        int maxPreviewHeight = displaySize.y;

        if (swappedDimensions) {
            rotatedPreviewWidth = height;
            rotatedPreviewHeight = width;
            maxPreviewWidth = displaySize.y;
            maxPreviewHeight = displaySize.x;
        }
        // The bound is capped at 1920 by 1080 whatever the display size.
        if (maxPreviewWidth > 1920) {
            maxPreviewWidth = 1920;
        }
        if (maxPreviewHeight > 1080) {
            maxPreviewHeight = 1080;
        }

        RecordLog.logInfo(TAG, "largest:" + largest.width + "x" + largest.height + " sensorOrientation:" + sensorOrientation + " textureSize:" + rotatedPreviewWidth + "x" + rotatedPreviewHeight +
                " maxPreviewSize:" + maxPreviewWidth + "x" + maxPreviewHeight);

        // The largest supported picture size serves as the aspect-ratio reference for both the
        // picture and the preview choice.
        Camera.Size optimalPictureSize = chooseOptimalSize(parameters.getSupportedPictureSizes(), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largest);
        parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
        RecordLog.logInfo(TAG, "Picture size:" + optimalPictureSize.width + "x" + optimalPictureSize.height);

        previewSize = chooseOptimalSize(parameters.getSupportedPreviewSizes(), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largest);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        RecordLog.logInfo(TAG, "Preview size:" + previewSize.width + "x" + previewSize.height);

        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    // 主逻辑方法：计算尺寸、设置预览参数、应用旋转变换并启动预览
    final void startPreview(final int width, final int height) {
        RecordLog.logInfo(TAG,"startPreview...");
        if (camera == null) {
            return;
        }

        configureParameters(width, height);

        //设置预览纹理的缓冲区大小
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        // The buffer is sized to the chosen preview size, the same previewSize that
        // updateTransform computes with.
        surfaceTexture.setDefaultBufferSize(previewSize.width, previewSize.height);

        // The transform changes the view, so it is posted to the UI thread, while setting
        // parameters and starting the preview stay on the calling thread.
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTransform(width, height);
            }
        });
        camera.setParameters(parameters);
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Parameters are read back after starting, so the log shows the size the camera actually
        // applied.
        parameters = camera.getParameters();

        RecordLog.logInfo(TAG, "最终设置:PreviewSize--With = " + parameters.getPreviewSize().width
                + " Height = " + parameters.getPreviewSize().height);
    }

    private static int getDisplayRotationDegrees(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int currentRotation = windowManager.getDefaultDisplay().getRotation();
        switch (currentRotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
                return 0;
        }
        // Any unrecognized rotation value is treated as 0.
        return 0;
    }

    // displayRotation 为屏幕旋转角度（0/90/180/270）
    private static int calculateDisplayOrientation(int displayRotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        RecordLog.logInfo(TAG, "info.orientation:" + info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the combined angle is subtracted from 360. Example:
            // sensor 270 at display 90 gives (270+90)%360 = 0 and a result of 0; a back camera
            // with sensor 90 at display 0 gives 90.
            return (360 - (info.orientation + displayRotation) % 360) % 360;
        } else { // back-facing
            return (info.orientation - displayRotation + 360) % 360;
        }
    }

    /** 停止预览并释放相机 */
    private void releaseCamera() {
        notifyClosing();
        synchronized (this) {
            // Incremented even when no camera is held, so any open still running on the executor
            // discards its result.
            openGeneration++;
            if (camera != null) {
                try {
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                } catch (Exception ignore) {
                } finally {
                    // release runs in finally, so the camera is freed and cleared even if stopping
                    // the preview throws.
                    camera.release();
                    camera = null;
                }
            }
        }
        notifyClosed();
    }

    final void updateTransform(int width, int height) {
        // Nothing happens until startPreview has chosen a size and a camera is held.
        if (textureView == null || previewSize == null || context == null || camera == null) {
            return;
        }

        int rotationDegrees = getDisplayRotationDegrees(context);
        int orientation = calculateDisplayOrientation(rotationDegrees, cameraId);

        RecordLog.logInfo(TAG, "rotation:" + rotationDegrees + " orientation:" + orientation);

        try {
            camera.setDisplayOrientation(orientation);
        } catch (RuntimeException e) {
            RecordLog.logWarn(TAG, "setDisplayOrientation failed: " + Log.getStackTraceString(e));
        }

        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, width, height);
        RectF bufferRect;

        // At 90 or 270 degrees the buffer rect uses the preview size as is; otherwise width and
        // height are swapped.
        if (90 == rotationDegrees || 270 == rotationDegrees) {
            bufferRect = new RectF(0, 0, previewSize.width, previewSize.height);
        } else {
            bufferRect = new RectF(0, 0, previewSize.height, previewSize.width);
        }

        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

        // The larger ratio makes the preview cover the whole view and crops the overflow. Example:
        // a 300x300 view with a 640x480 preview gives max(300/480, 300/640) = 0.625.
        float scale = Math.max((float) height / previewSize.height, (float) width / previewSize.width);

        matrix.postScale(scale, scale, centerX, centerY);
        textureView.setTransform(matrix);
    }

    private static Camera.Size chooseOptimalSize(List choices, int textureViewWidth,
                                                 int textureViewHeight, int maxWidth, int maxHeight, Camera.Size aspectRatio) {
        // Collect the supported resolutions that are at least as big as the preview Surface
        List bigEnough = new ArrayList<>();
        // Collect the supported resolutions that are smaller than the preview Surface
        List notBigEnough = new ArrayList();
        int w = aspectRatio.width;
        int h = aspectRatio.height;
        // With a 4000x3000 reference, 1280x960 passes the ratio test because 1280*3000/4000 = 960;
        // the test uses integer division.
        for (int i = 0, size = choices.size(); i < size; ++i) {
            Camera.Size option = (Camera.Size)choices.get(i);
            // 只取不超过最大尺寸且宽高比与参考尺寸相同的分辨率
            if (option.width <= maxWidth && option.height <= maxHeight &&
                    option.height == option.width * h / w) {
                if (option.width >= textureViewWidth &&
                        option.height >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        Camera.Size result;
        // The smallest size that covers the texture is preferred, then the largest one below it,
        // then the first supported entry.
        if (bigEnough.size() > 0) {
            result = (Camera.Size) Collections.min(bigEnough, new SizeAreaComparator());
        } else if (notBigEnough.size() > 0) {
            result = (Camera.Size) Collections.max(notBigEnough, new SizeAreaComparator());
        } else {
            RecordLog.logError(TAG, "Couldn't find any suitable preview size");
            result = (Camera.Size) choices.get(0);
        }

        return result;
    }

    private void notifyOpening() {
        sendBroadCast(context, "state_opening");
    }

    // 延时通知监听者相机已打开，并广播状态
    final void notifyOpenedDelayed() {
        // The listener call and the broadcast both run 150 ms after the preview starts, as a
        // delayed TaskExecutor task.
        TaskExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onCameraOpened();
                }
                sendBroadCast(context, "state_opened");
            }
        }, 150);
    }

    private void notifyClosing() {
        sendBroadCast(context, "state_closing");
    }

    private void notifyClosed() {
        if (stateListener != null) {
            stateListener.onCameraClosed();
        }
        sendBroadCast(context, "state_closed");
    }

    /**
     * Called from open on the caller's thread when no camera id was found, and from the executor
     * when Camera.open throws.
     */
    final void notifyError() {
        if (stateListener != null) {
            stateListener.onCameraError();
        }
        sendBroadCast(context, "state_error");
    }

    private static void sendBroadCast(Context context, String state) {
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.milelia.rec.screen.action.CAMERA_STATE_CHANGED");
        intent.putExtra("state", state);
        lbm.sendBroadcast(intent);
    }
}
