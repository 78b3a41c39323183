/*
 * Singleton that records the screen to a video file. start reports onReady and checks that audio
 * recording is supported. A supported check, or the audio dialog's continue button, leads to
 * requestProjection, which saves the current show-touches setting, applies the chosen one and asks
 * for projection permission. Encoding starts only when loadAudioSource is called while not
 * recording. It builds a MediaMuxerWrapper with a screen encoder, plus an audio encoder when audio
 * is available, and starts a StorageWatchdog. stopWithReason restores show-touches and stops
 * everything, and the reason is reported through onStopped once the file is saved.
 */
package com.milelia.rec.screen.media;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.permission.DuRecordPermissionManager;
import com.milelia.rec.screen.media.core.MediaUtil;
import com.milelia.rec.screen.media.encoder.AudioSourceConfig;
import com.milelia.rec.screen.media.encoder.EncoderListener;
import com.milelia.rec.screen.media.encoder.MediaMuxerWrapper;
import com.milelia.rec.screen.media.encoder.ScreenEncoder;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.milelia.rec.screen.ui.OverlayDialogBuilder;
import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;


public class ScreenRecorder {
    private static final String TAG = "DuRecorder";

    private int width;
    private int height;
    private int frameRate;
    private int bitrate;

    private String outputPath;
    /**
     * Show-touches value applied while recording.
     */
    private boolean preferenceToStore;
    /**
     * Show-touches setting found before recording, restored by either stop method.
     */
    private boolean storedPreference;
    private int audioSource;
    private StorageWatchdog watchdog;
    private boolean microphoneEnabled = false;
    /**
     * Decides whether startEncoding adds an audio encoder. start sets it from MediaUtil, and each
     * stop sets it back to true.
     */
    private boolean audioAvailable = false;
    private OverlayDialog dialog = null;
    /**
     * Set by stopWithReason and read by RecorderEngineListenerAdapter when the file is saved.
     */
    int stopReason = 0;
    private boolean recording = false;
    private int rotation = 0;
    private MediaMuxerWrapper engine;

    private EncoderListener engineListener = new RecorderEngineListenerAdapter(this);

    static void sendMicUnavailableBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.milelia.rec.screen.action.MIC_UNAVAILABLE"));
    }

    private static ScreenRecorder mInstance = null;

    Context context;
    RecorderCallback callback;

    private ScreenRecorder(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton does not hold on to an Activity.
     */
    public static synchronized ScreenRecorder getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ScreenRecorder(context.getApplicationContext());
        }
        return mInstance;
    }

    public synchronized void setOutputPath(String path) {
        this.outputPath = path;
    }

    public synchronized void setMicrophoneEnabled(boolean enabled) {
        this.microphoneEnabled = enabled;
        if (engine != null) {
            engine.setAudioEnabled(enabled);
        }
    }

    public synchronized void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public synchronized void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * adjustResolution then reshapes the given size to the screen's aspect ratio.
     */
    public synchronized void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
        adjustResolution();
    }

    public synchronized void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public synchronized void setPreferenceToStore(boolean value) {
        this.preferenceToStore = value;
    }

    /**
     * Returns 0 in every case. When not recording, it refreshes the projection and passes it to
     * startEncoding, which is the only place an engine is built.
     */
    public synchronized int loadAudioSource() {
        if (!recording) {
            startEncoding(DuRecordPermissionManager.refreshProjection(context).projection);
        }
        return 0;
    }

    public void stop() {
        stopWithReason(0);
    }

    /**
     * Works like stopWithReason, but it cancels the engine instead of stopping it and leaves
     * stopReason unchanged.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        AppUtils.setShowTouches(context, storedPreference);
        watchdog.requestStop();
        recording = false;
        audioAvailable = true;
        rotation = 0;
        if (engine != null) {
            engine.cancel();
            engine = null;
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized boolean isPaused() {
        return (engine != null) && (engine.isPaused());
    }

    public synchronized void pause() {
        if (engine != null) {
            engine.pause();
        }
    }

    public synchronized void resume() {
        if (engine != null) {
            engine.resume();
        }
    }

    public synchronized void setRotation(int orientation) {
        this.rotation = orientation;
        if (engine != null) {
            engine.onParamChanged(orientation);
        }
    }

    /**
     * Stops any recording with reason 0, stops an engine left over outside a recording, and
     * dismisses the audio dialog. Clearing mInstance makes the next getInstance build a fresh
     * recorder, and with its context cleared this instance must not be used again.
     */
    public synchronized void release() {
        RecordLog.logInfo(TAG, "release");
        stopWithReason(0);
        if (engine != null) {
            engine.stop();
            engine = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        mInstance = null;
        context = null;
    }

    /**
     * When audio recording is unsupported, the dialog decides what happens. Continue broadcasts
     * MIC_UNAVAILABLE and requests projection while audioAvailable stays false, so no audio
     * encoder is added. Cancel reports onCancelled.
     */
    public synchronized void start() {
        if (callback != null) {
            callback.onReady();
        }
        audioAvailable = MediaUtil.isAudioRecordSupported();
        if (!audioAvailable) {
            RecordLog.logInfo(TAG, "checkAudio failed");
            showAudioUnavailableDialog();
        } else {
            requestProjection();
        }
    }

    private void showAudioUnavailableDialog() {
        final AudioUnavailableClickListener clickListener = new AudioUnavailableClickListener(this);
        final AudioUnavailableDismissListener dismissListener = new AudioUnavailableDismissListener(this);

        dialog = new OverlayDialogBuilder(context)
                .setTitle(R.string.durec_audio_unavailable_dialog_title)
                .setMessage(R.string.durec_audio_unavailable_dialog_message)
                .setPositiveButton(R.string.durec_audio_unavailable_dialog_pos_btn, clickListener)
                .setNegativeButton(R.string.durec_common_cancel, clickListener)
                .setCancelable(true)
                .setOnCancelListener(dismissListener)
                .create();
        dialog.show();
    }

    /**
     * Does nothing while recording. The current show-touches setting is saved before the preferred
     * one is applied, so the stop methods can restore it.
     */
    final void requestProjection() {
        if (recording) {
            return;
        }

        storedPreference = AppUtils.isShowTouches(context);
        AppUtils.setShowTouches(context, preferenceToStore);

        DuRecordPermissionManager.request(context, new ProjectionPermissionListener(this));
    }

    /**
     * Keeps the shorter requested edge and scales the longer one by the screen's long/short ratio.
     * For example, a 2340x1080 screen with 1280x720 requested gives width = 720 * 2340 / 1080 =
     * 1560, so 1560x720, while 720x1280 becomes 720x1560. When both sides are equal, the width is
     * the one changed.
     */
    private void adjustResolution() {
        final DisplayMetrics screenSize = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(screenSize);

        final int longEdge = Math.max(screenSize.widthPixels, screenSize.heightPixels);
        final int shortEdge = Math.min(screenSize.widthPixels, screenSize.heightPixels);

        if (width >= height) {
            width = (int) (1.0f * height * (1.0f * longEdge / shortEdge));
        } else {
            height = (int) (1.0f * width * (1.0f * longEdge / shortEdge));
        }
        RecordLog.logInfo(TAG, "resize to [" + width + "x" + height + "] based on screen size [" + longEdge + "x" + shortEdge + "]");
    }

    /**
     * recording is set before the engine exists; if building or preparing the engine throws, it is
     * reported as an engine error, which stops the recording with that reason.
     */
    private void startEncoding(MediaProjection projection) {
        // Setting this first keeps stopWithReason, reached through engineListener.onError on
        // failure, from returning early.
        recording = true;
        // A new watchdog is made for each recording; it polls free space until the stop path calls
        // requestStop.
        watchdog = new StorageWatchdog(this);
        watchdog.start();
        try {
            int dpi = context.getResources().getDisplayMetrics().densityDpi;
            engine = new MediaMuxerWrapper(engineListener);
            engine.setOutputPath(outputPath);
            engine.addEncoder(new ScreenEncoder(context, projection, width, height, dpi, bitrate, frameRate));

            if (audioAvailable) {
                engine.addEncoder(new AudioSourceConfig(audioSource, true));
            }

            // A rotation set before start is applied to the new engine here, because setRotation
            // only reaches an engine that already exists.
            if (rotation != 0) {
                engine.onParamChanged(rotation);
            }
            if (engine.prepare()) {
                engine.start();
                // The microphone state is applied once the engine has started; later
                // setMicrophoneEnabled calls update the running engine directly.
                engine.setAudioEnabled(microphoneEnabled);
            }
        } catch (Exception ioe) {
            RecordLog.logErrorWithThrowable(TAG, "startScreenRecord:", ioe);
            engineListener.onError(ioe);
        }
    }

    /**
     * Does nothing when not recording. Otherwise it resets audioAvailable to true and rotation to
     * 0, and stops the engine, whereas stopRecording cancels it.
     */
    public synchronized void stopWithReason(int reason) {
        if (!recording) return;

        AppUtils.setShowTouches(context, storedPreference);
        watchdog.requestStop();
        // Stored before the engine is stopped, so the later onFileSaved reports this reason.
        this.stopReason = reason;
        recording = false;
        audioAvailable = true;
        rotation = 0;
        if (engine != null) {
            engine.stop();
            engine = null;
        }
    }

    public void setCallback(RecorderCallback callback) {
        this.callback = callback;
    }
}
