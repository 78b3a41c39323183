/*
 * Coordinates the screen recorder, the countdown window and UI listeners as one shared instance.
 * It sets itself as the ScreenRecorder's callback and relays each recorder event to every
 * RecorderListener while holding the lock on the listener list. Stop, cancel and error events also
 * drop the screen-off receiver. A permission result of zero leads to a start, either through the
 * countdown window, whose finish calls restartRecording, or straight to scheduleDelayedStart,
 * which registers the screen-off receiver and posts DelayedStartTask. Rotation and locale changes
 * arrive from OrientationWatcher, onConfigurationChanged and a local broadcast, and these paths
 * share lastRotation and locale.
 */
package com.milelia.rec.screen.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.floatingwindow.countdown.CountdownWindow;
import com.milelia.rec.screen.main.recorder.floatingwindow.countdown.NoSpaceDialog;
import com.milelia.rec.screen.main.storage.VideoFiles;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.media.RecorderCallback;
import com.milelia.rec.screen.media.ScreenCapture;
import com.milelia.rec.screen.media.ScreenRecorder;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.DeviceUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.milelia.rec.screen.util.StorageStatus;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecorderManager implements RecorderCallback {

    private static final String TAG = "DuRecordService";

    private final Context context;
    /**
     * Package-visible so DelayedStartTask can reach it. release sets it to null, which is why
     * cancelRecord, isRecording, onScreenOff and the task check it first.
     */
    ScreenRecorder mediaRecorder;
    private MediaSettings recordConfig;
    private CountdownWindow floatingWindow;
    private ScreenCapture projectionHelper;
    private OrientationWatcher orientationWatcher;
    /**
     * Every dispatch in this package iterates this list while synchronized on it. A listener that
     * calls addListener or removeListener from inside a callback on the same thread would change
     * the list during that iteration.
     */
    final List<RecorderListener> listeners = new ArrayList<>();
    /**
     * Starts as the saved setting. configureMediaRecorder then assigns only 2 or 3, and
     * onConfigurationChanged applies rotation only while it holds one of those values.
     */
    private int recordOrientation = 0;
    /**
     * A Configuration orientation value, compared in onConfigurationChanged to detect a real
     * orientation change.
     */
    private int currentOrientation = 0;
    /**
     * Display rotation last reported to listeners, shared with OrientationWatcher so a change is
     * announced once.
     */
    int lastRotation;
    Display display;
    /**
     * Baseline that onConfigurationChanged compares against before it sends onLocaleChanged.
     */
    private Locale locale;
    /**
     * Each receiver is created once, so register and unregister always act on the same instance.
     */
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
    private BroadcastReceiver languageReceiver = new LanguageChangeReceiver(this);
    private static RecorderManager sInstance = null;

    private RecorderManager(Context context) {
        this.context = context;
        this.initialize();
    }

    /**
     * Removing an existing entry before adding it keeps a listener from being stored twice. A
     * re-added listener also moves to the end and is notified last.
     */
    public void addListener(RecorderListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
            listeners.add(listener);
        }
    }

    public void removeListener(RecorderListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onStarted() {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onStarted();
            }
        }
    }

    /**
     * Stop, cancel and error all end a recording, so each one drops the screen-off receiver before
     * it notifies listeners.
     */
    @Override
    public void onStopped(int reason, String outputPath, long duration) {
        // unregister screen off receiver
        this.unregisterScreenOffReceiver();

        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onStopped(reason, outputPath, duration);
            }
        }
    }

    @Override
    public void onPaused() {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onPaused();
            }
        }

    }

    @Override
    public void onResumed() {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onResumed();
            }
        }
    }

    @Override
    public void onCancelled() {
        // unregister screen off receiver
        this.unregisterScreenOffReceiver();

        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onCancelled();
            }
        }
    }

    @Override
    public void onProgress(long durationInMillis) {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onProgress(durationInMillis);
            }
        }
    }

    @Override
    public void onError(int error_code) {
        // unregister screen off receiver
        this.unregisterScreenOffReceiver();

        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onError(error_code);
            }
        }
    }

    @Override
    public void onReady() {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onReady();
            }
        }
    }

    @Override
    public void onPermissionResult(int errorCode) {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onPermissionResult(errorCode);
            }
        }

        // Only a zero code moves on to starting. Any other code is just forwarded to the listeners
        // above.
        if (errorCode == 0) {
            this.retryAfterStop();
        }
    }

    /**
     * The first call builds the manager with its context. Later calls ignore their context and
     * return the same object until release clears sInstance.
     */
    public static RecorderManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecorderManager.class) {
                if (sInstance == null) {
                    sInstance = new RecorderManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true only for SUPPORT. NO_SDCARD shows a toast and NO_SPACE shows the low-space
     * dialog, while any other status returns false with no message.
     */
    private boolean checkStorage() {
        boolean result = false;
        StorageStatus status = DeviceUtils.checkStorage();
        if (status == StorageStatus.SUPPORT) {
            result = true;
        } else {
            switch (status) {
                case NO_SDCARD:
                    this.showMessage(R.string.durec_no_sdcard);
                    break;

                case NO_SPACE:
                    this.showLowSpaceWarning();
                    break;
            }
        }

        return result;
    }

    private void showMessage(int hintResId) {
        ToastUtil.showLongToast(context, hintResId);
    }

    private void showLowSpaceWarning() {
        new NoSpaceDialog(context).show();
    }

    /**
     * Countdown path: the window starts with the configured countdown and listeners hear that
     * recording started. The recorder itself is driven only after the window finishes, through
     * FloatingWindowCallback and restartRecording.
     */
    private void onStorageAvailable(int restartDelay) {
        this.floatingWindow.start(restartDelay);
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onRecordStarted();
            }
        }
    }

    final void restartRecording() {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onRecordRestarting();
            }
        }
        this.scheduleDelayedStart();
    }

    /**
     * The screen-off receiver is registered before the task is posted, so it is already in place
     * when the start runs.
     */
    private void scheduleDelayedStart() {
        // register screen off receiver
        this.registerScreenOffReceiver();

        TaskExecutor.execute(new DelayedStartTask(this), 100);
    }

    /**
     * Returns 0 when recording started or was already running, and 3 when the storage check
     * failed. Settings and orientation are reapplied and a fresh output path is taken before each
     * start.
     */
    public synchronized int startRecord() {
        int result = 0;
        RecordLog.logInfo(TAG, "startRecord");

        if (!mediaRecorder.isRecording()) {
            if (!this.checkStorage()) {
                result = 3;
            } else {
                this.configureMediaRecorder();
                mediaRecorder.setOutputPath(VideoFiles.newVideoPath());
                mediaRecorder.start();
            }
        }

        return result;
    }

    /**
     * The ScreenCapture is created on first use and reused afterwards. The return value is always
     * 0, and the captured bitmap reaches listeners later through ScreenshotForwarder.
     */
    public synchronized int requestProjection() {
        int result = 0;
        if (projectionHelper == null) {
            projectionHelper = new ScreenCapture(context);
        }
        projectionHelper.capture(new ScreenshotForwarder(this));

        return result;
    }

    /**
     * Always returns true, and calls stop only while the recorder reports that it is recording.
     */
    public synchronized boolean stopRecord() {
        RecordLog.logInfo(TAG, "stopRecord");

        boolean result = true;
        if (mediaRecorder.isRecording()) {
            RecordLog.logInfo(TAG, "stopRecord in");
            mediaRecorder.stop();
            RecordLog.logInfo(TAG, "stopRecord out");
        }

        return result;
    }

    /**
     * The guard looks only at the paused state, not at whether a recording is running.
     */
    public synchronized void pauseRecord() {
        if (!mediaRecorder.isPaused()) {
            mediaRecorder.pause();
        }
    }

    public synchronized void resumeRecord() {
        if (mediaRecorder.isPaused()) {
            mediaRecorder.resume();
        }
    }

    /**
     * Null-safe after release and always returns true. It ends the recording through stopRecording
     * rather than stop.
     */
    public synchronized boolean cancelRecord() {
        boolean result = true;
        if (mediaRecorder != null && mediaRecorder.isRecording()) {
            mediaRecorder.stopRecording();
        }

        return result;
    }

    public synchronized boolean isRecording() {
        return mediaRecorder != null && mediaRecorder.isRecording();
    }

    /**
     * Changes only the live recorder. The next startRecord reapplies the stored audio setting in
     * configureMediaRecorder.
     */
    public synchronized void setAudioEnabled(boolean enabled) {
        mediaRecorder.setMicrophoneEnabled(enabled);
    }

    private void initialize() {
        this.currentOrientation = context.getResources().getConfiguration().orientation;
        this.recordConfig = MediaSettings.getInstance(context);
        this.recordOrientation = this.recordConfig.getVideoOrientation();

        this.locale = context.getResources().getConfiguration().locale;
        this.mediaRecorder = ScreenRecorder.getInstance(context);
        this.mediaRecorder.setCallback(this);

        this.floatingWindow = new CountdownWindow(context);
        this.floatingWindow.setListener(new FloatingWindowCallback(this));

        // display must be assigned before enable, because OrientationWatcher.enable reads its
        // rotation.
        this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.orientationWatcher = new OrientationWatcher(this, context);
        this.orientationWatcher.enable();

        // register language receiver
        this.registerLanguageReceiver();
    }

    private void configureMediaRecorder() {
        int w, h, bitrate, fps;
        boolean audioOn;

        currentOrientation = context.getResources().getConfiguration().orientation;
        // Portrait maps to 3, and any other configuration orientation maps to 2. The choice is
        // saved back to the settings before the resolution, bitrate and frame rate are read.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            recordOrientation = 3;
        } else {
            recordOrientation = 2;
        }
        recordConfig.setVideoOrientation(recordOrientation);

        int[] resolution = recordConfig.getVideoResolution(true);
        w = resolution[0];
        h = resolution[1];
        audioOn = recordConfig.isAudioRecordEnabled();
        bitrate = recordConfig.getVideoBitrate(true);
        fps = recordConfig.getVideoFrameRate(true);

        RecordLog.logInfo("DuRecordService", "configMediaRecorder w:" + w + " h:" + h + " br:" + bitrate + " vo:" + this.recordOrientation + " fr:" + fps + " audioON:" + audioOn);
        mediaRecorder.setBitrate(bitrate);
        mediaRecorder.setResolution(w, h);
        mediaRecorder.setFrameRate(fps);
        mediaRecorder.setMicrophoneEnabled(recordConfig.isAudioRecordEnabled());
        mediaRecorder.setPreferenceToStore(recordConfig.isShowTouches());
        // Set rotation if orientation is PORTRAIT (3) or LANDSCAPE (2).
        if (this.recordOrientation == 2 || this.recordOrientation == 3) {
            // Both branches above set 2 or 3, so on every configure the configuration orientation
            // value is passed as the rotation.
            mediaRecorder.setRotation(currentOrientation);
        }
    }

    /**
     * A countdown above zero goes through the floating window, for example 3 leads to
     * floatingWindow.start(3). Zero or a negative value schedules the start directly.
     */
    private void retryAfterStop() {
        int restartDelay = recordConfig.getRecordCountdown();
        if (restartDelay > 0) {
            this.onStorageAvailable(restartDelay);
        } else {
            this.scheduleDelayedStart();
        }
    }

    /**
     * Listeners are cleared before the recorder is stopped, so they get no notification from this
     * stop. The screen-off receiver is therefore unregistered here directly.
     */
    public void release() {
        RecordLog.logInfo(TAG, "release ...");
        if (this.mediaRecorder != null) {
            this.mediaRecorder.setCallback(null);
            synchronized (listeners) {
                if (listeners.size() > 0) {
                    listeners.clear();
                }
            }
            if (this.mediaRecorder.isRecording()) {
                this.mediaRecorder.stop();

                // unregister screen off receiver
                this.unregisterScreenOffReceiver();
            }
            this.mediaRecorder.release();
            this.mediaRecorder = null;
        }
        // Stops sensor callbacks so OrientationWatcher no longer reads display or lastRotation.
        if (this.orientationWatcher != null) {
            this.orientationWatcher.disable();
            this.orientationWatcher = null;
        }

        // unregister language receiver
        this.unregisterLanguageReceiver();

        // Clearing the singleton lets the next getInstance build a fresh manager with the context
        // it is given.
        sInstance = null;
    }

    /**
     * Rotation is handled only while recordOrientation is 2 or 3 and the configuration orientation
     * actually changed. Listeners then receive the display rotation with -1 in place of a sensor
     * angle, and only if it differs from lastRotation, which OrientationWatcher may already have
     * updated.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (this.recordOrientation == 2 || this.recordOrientation == 3) {
            if (newConfig.orientation != currentOrientation) {
                currentOrientation = newConfig.orientation;
                mediaRecorder.setRotation(currentOrientation);

                synchronized (listeners) {
                    int displayRotation = display.getRotation();

                    // If Rotation is not changed, ignore.
                    if (displayRotation != lastRotation) {
                        for (RecorderListener listener : listeners) {
                            listener.onRotationChanged(displayRotation, -1);
                        }
                        lastRotation = displayRotation;
                    }
                }
            }
        }

        // Calling equals on the stored locale means a null newLocale counts as a change and is
        // passed to listeners.
        Locale newLocale = newConfig.locale;
        if (!this.locale.equals(newLocale)) {
            synchronized (listeners) {
                for (RecorderListener listener : listeners) {
                    listener.onLocaleChanged(newLocale);
                }
            }

            // Set Locale again.
            this.locale = newLocale;
        }
    }

    /**
     * Screen-off broadcasts reach only receivers registered at runtime, which is why this one is
     * registered here when a start is scheduled.
     */
    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.setPriority(1000);

        context.registerReceiver(screenOffReceiver, filter);
    }

    /**
     * Called from stop, cancel, error and release, often when the receiver is not registered.
     * unregisterReceiver throws IllegalArgumentException in that case, so the exception is
     * swallowed.
     */
    public void unregisterScreenOffReceiver() {
        try {
            context.unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Null-safe because the receiver can still fire after release has nulled the recorder.
     */
    final void onScreenOff() {
        if (mediaRecorder != null) {
            this.mediaRecorder.stopWithReason(5);
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app reach it.
     */
    private void registerLanguageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.milelia.rec.screen.LANGUAGE_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(languageReceiver, filter);
    }

    private void unregisterLanguageReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(languageReceiver);
    }

    /**
     * Reads the locale from the current configuration at dispatch time and leaves this.locale
     * unchanged, so onConfigurationChanged still compares against its own stored value.
     */
    final void notifyLanguageChanged() {
        synchronized (listeners) {
            for (RecorderListener listener : listeners) {
                listener.onLocaleChanged(context.getResources().getConfiguration().locale);
            }
        }
    }
}
