/*
 * Runs the recorder's status-bar notifications: an ongoing notification that follows the recording
 * state, and one-off result notifications after a recording stops or a screenshot is saved. A
 * single process-wide instance listens to RecorderManager callbacks and keeps the recording state,
 * the camera flag and the last video and screenshot paths. Whenever these change, it rebuilds
 * custom RemoteViews layouts. Each button and body tap is sent as a broadcast to DuReceiver with
 * its own action string and comes back through handleAction, which calls the recorder, the camera
 * window or the media helpers. attach must run first, because refreshNotification does nothing
 * until a recorder is bound; quitApp undoes that binding.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.milelia.rec.screen.DuReceiver;
import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.main.recorder.RecorderListener;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.camera.CameraWindow;
import com.milelia.rec.screen.main.storage.VideoActions;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.stats.SharedPreferenceHelper;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.BitmapUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

import java.lang.reflect.Method;
import java.util.Locale;

public class RecordNotification {

    protected static final String TAG = "RecNotification";

    /**
     * Notification ids. Posting again under NOTI_ID_RECORD replaces the ongoing notification in
     * place, while the screenshot id lets that notification sit beside it; cancelNotification
     * takes these same ids.
     */
    protected static final int NOTI_ID_RECORD = 201;
    protected static final int NOTI_ID_RECORD_SUCCESS = 202;
    protected static final int NOTI_ID_SCREENSHOT = 203;

    /**
     * Each action string is both the Intent action and, through its hashCode in
     * createBroadcastIntent, the PendingIntent request code, so distinct strings keep the pending
     * intents from overwriting one another.
     */
    protected static final String ACTION_CLOSE_NOTIFICATION = "com.milelia.rec.screen.notification.CLOSE_NOTIFICATION";
    protected static final String ACTION_START_RECORD = "com.milelia.rec.screen.notification.START_RECORD";
    protected static final String ACTION_PAUSE_RECORD = "com.milelia.rec.screen.notification.PAUSE_RECORD";
    protected static final String ACTION_RESUME_RECORD = "com.milelia.rec.screen.notification.RESUME_RECORD";
    protected static final String ACTION_STOP_RECORD = "com.milelia.rec.screen.notification.STOP_RECORD";
    protected static final String ACTION_SWITCH_CAMERA = "com.milelia.rec.screen.notification.SWITCH_CAMERA";
    protected static final String ACTION_WATCH = "com.milelia.rec.screen.notification.WATCH";
    protected static final String ACTION_CHECK = "com.milelia.rec.screen.notification.CHECK";
    protected static final String ACTION_SHARE = "com.milelia.rec.screen.notification.SHARE";
    protected static final String ACTION_DELETE = "com.milelia.rec.screen.notification.DELETE";
    protected static final String ACTION_WATCH_SCREENSHOT = "com.milelia.rec.screen.notification.WATCH_SCREENSHOT";
    protected static final String ACTION_DELETE_SCREENSHOT = "com.milelia.rec.screen.notification.DELETE_SCREENSHOT";
    protected static final String ACTION_SHARE_SCREENSHOT = "com.milelia.rec.screen.notification.SHARE_SCREENSHOT";

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static RecordNotification instance;

    /**
     * Always the application context taken in getInstance, so the static instance does not hold on
     * to an activity.
     */
    Context context;

    /**
     * Null until attach binds it and null again after quitApp; refreshNotification and every
     * recorder action check it before use.
     */
    private RecorderManager recorder = null;

    /**
     * Chooses the texts, the button set and the body tap action in both record builders; the
     * listener callbacks, syncState and quitApp change it.
     */
    RecordingState recordState = RecordingState.STOPPED;

    /**
     * Set by onRecordStarted and cleared by onRecordRestarting; while true, startRecordAction and
     * quitApp ignore taps.
     */
    boolean countingDown;

    /**
     * Loaded from MediaSettings in syncState, flipped by switchCamera and written back in quitApp;
     * it also picks the camera button label.
     */
    boolean cameraOn;
    /**
     * When false, switchCamera only logs, and syncState leaves the camera window alone.
     */
    boolean cameraIdle = true;
    /**
     * Stops showNotification from posting twice; quitApp clears it and also returns early while it
     * is false.
     */
    private boolean showing;
    /**
     * Dismissed by stopVideoPlayer after a watch, share or delete action on the recorded video.
     */
    HeadsUpWindow videoPlayer;
    /**
     * Path of the last finished recording, set in onStopped and used by the WATCH, SHARE and
     * DELETE actions.
     */
    String videoPath;
    /**
     * Path of the last saved screenshot, set once saving succeeds and passed to the screenshot
     * watch, delete and share helpers.
     */
    String screenshotPath;

    private RecordNotification(Context context) {
        this.context = context;
    }

    public static RecordNotification getInstance(Context context) {
        synchronized(RecordNotification.class) {
            if(instance == null) {
                // Only the first caller's context is used; later callers get the existing instance
                // whatever context they pass.
                instance = new RecordNotification(context.getApplicationContext());
            }
        }
        return instance;
    }


    /**
     * Binds to the recorder, syncs the notification state
     * and registers the camera state receiver.
     */
    final void attach() {
        // The listener is added only when no recorder is bound, so calling attach again does not
        // register the same listener twice.
        if(recorder == null) {
            recorder = RecorderManager.getInstance(context);
            recorder.addListener(recordListener);
        }

        // Runs after the recorder is assigned, because refreshNotification skips posting while
        // recorder is null.
        syncState();
        registerCameraReceiver();
    }

    private void syncState() {
        // Starts from STOPPED, so the first notification after attach shows the ready texts and
        // the start button.
        recordState = RecordingState.STOPPED;

        cameraOn = MediaSettings.getInstance(context).isCameraOn();
        // The camera window opens only when no camera switch is in progress, the saved setting is
        // on and the window is not already showing.
        if(cameraIdle) {
            CameraWindow cameraWindow = CameraWindow.getInstance(context);
            if(cameraOn && !cameraWindow.isShowing()) {
                cameraWindow.show();
            }
        }

        refreshNotification();
    }

    public void showNotification() {
        RecordLog.logInfo(TAG, "show notification, showing:" + showing);
        // Repeated calls while already showing post nothing; the flag is set before the task is
        // queued with a delay of 0.
        if (!showing) {
            showing = true;
            TaskExecutor.execute(new NotificationRefreshTask(this), 0);
        }
    }

    final void showScreenshotNotificationAsync() {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationSender receives this instance and the manager and acts as the listener that
        // the async builder hands the finished notification to.
        buildScreenshotNotificationAsync(context, new NotificationSender(this, manager));
    }

    private void showScreenshotNotification(Bitmap bitmap) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Exceptions from building or posting are swallowed, so a failure leaves the previous
        // screenshot notification as it was instead of reaching the executor thread.
        try {
            Notification noti = buildScreenshotNotification(context, bitmap);
            // A null result, from the NoSuchMethodError path in the builder, means nothing is
            // posted.
            if (noti != null)
                manager.notify(NOTI_ID_SCREENSHOT, noti);
        } catch (Exception e) {
        }
    }

    final void refreshNotification() {
        // Before attach or after quitApp there is no recorder, so state changes arriving then do
        // not bring the notification back.
        if (recorder != null) {
            RecordLog.logInfo(TAG, "refresh notification, showing:" + showing);

            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            try {
                Notification noti = buildRecordNotification(context);
                if (noti != null)
                    manager.notify(NOTI_ID_RECORD, noti);
            } catch (Exception e) {
            }
        } else {
            RecordLog.logInfo(TAG, "needn't to refresh notification,because service is null");
        }
    }

    /**
     * Maps recorder callbacks onto recordState and rebuilds the notification: onStarted gives
     * RECORDING, onPaused PAUSED, onResumed RECORDING, and onStopped, onCancelled and onError give
     * STOPPED.
     */
    private RecorderListener recordListener = new RecorderListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onPermissionResult(int state) {
        }

        @Override
        public void onRecordStarted() {
            // Marks the start sequence as under way, so further start taps and quit taps are
            // ignored until onRecordRestarting clears it.
            countingDown = true;
        }

        @Override
        public void onRecordRestarting() {
            countingDown = false;
        }

        @Override
        public void onRotationChanged(int oldOri, int newOri) {
        }

        @Override
        public void onLocaleChanged(Locale locale) {
            // Texts are read from resources on every build, so a rebuild is enough to show them in
            // the new locale.
            refreshNotification();
        }

        @Override
        public void onStarted() {
            RecordLog.logInfo(TAG, "onRecordStart");
            recordState = RecordingState.RECORDING;
            refreshNotification();
        }

        @Override
        public void onStopped(int resultCode, String path, long stopDelay) {
            RecordLog.logInfo(TAG, "onRecordStop");
            recordState = RecordingState.STOPPED;
            // The ongoing notification goes back to the ready layout even when no file was
            // produced.
            refreshNotification();
            // Only a non-null path is stored and starts the async result notification; a null path
            // leaves the previous videoPath in place.
            if (path != null) {
                videoPath = path;
                showScreenshotNotificationAsync();
            }
        }

        @Override
        public void onPaused() {
            RecordLog.logInfo(TAG, "onRecordPause");
            recordState = RecordingState.PAUSED;
            refreshNotification();
        }

        @Override
        public void onResumed() {
            RecordLog.logInfo(TAG, "onRecordResume");
            recordState = RecordingState.RECORDING;
            refreshNotification();
        }

        // A cancel resets the state to STOPPED, so the notification returns to the ready layout.
        @Override
        public void onCancelled() {
            RecordLog.logInfo(TAG, "onRecordCancel");
            recordState = RecordingState.STOPPED;
            refreshNotification();
        }

        @Override
        public void onProgress(long duration) {

        }

        @Override
        public void onError(int errorCode) {
            RecordLog.logInfo(TAG, "onRecordError");
            recordState = RecordingState.STOPPED;
            refreshNotification();
        }

        // The bitmap is saved first; the notification is built only after a path comes back,
        // because its buttons act on screenshotPath.
        @Override
        public void onBitmapCaptured(final Bitmap bitmap) {
            //save to local
            LocalScreenshotOperator.saveScreenshotAsync(bitmap, new ScreenshotCallback() {
                @Override
                public void onResult(final String path) {
                    // A null or empty path counts as a failed save and shows an error toast
                    // instead of a notification.
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(R.string.durec_save_screenshot_error);
                    } else {
                        // Stored before the task is queued, so the notification's delete and share
                        // actions refer to this screenshot.
                        screenshotPath = path;
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                showScreenshotNotification(bitmap);
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Holds this instance; attach registers it with LocalBroadcastManager and quitApp unregisters
     * it.
     */
    private BroadcastReceiver cameraReceiver = new CameraStateReceiver(this);

    /**
     * The builder and collapsed view are prepared here; IconLoadTask, posted to the main thread
     * where Glide starts its loads, finishes the notification and passes it to the listener.
     */
    private void buildScreenshotNotificationAsync(Context context, final NotificationListener notificationListener) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);
        Drawable drawableIcon = context.getResources().getDrawable(R.mipmap.durec_ic_launcher);
        Bitmap icon = null;
        if(drawableIcon != null){
        	// The launcher drawable is cast to BitmapDrawable to get a Bitmap for the large icon;
        	// a null drawable leaves the large icon unset.
        	icon = ((BitmapDrawable) drawableIcon).getBitmap();
        }
        if (null != icon) {
            builder.setLargeIcon(icon);
        }
        // Priority 2 (PRIORITY_MAX) is set for every notification this class builds.
        builder.setPriority(2);
        // The ticker uses the recording-result title, matching the onStopped path that calls this
        // builder.
        builder.setTicker(context.getString(R.string.durec_recorder_rsl_noti_title));

        RemoteViews cnView = new RemoteViews(context.getPackageName(), R.layout.durec_cust_notic_normal_layout);
        // The collapsed layout's play indicator is made visible here, before the icon task fills
        // in the rest.
        cnView.setViewVisibility(R.id.durec_cn_play, View.VISIBLE);

        TaskExecutor.postToMainThread(new IconLoadTask(this, context, builder, cnView, notificationListener));
    }

    /**
     * Lets the builder create the base notification, then replaces its content and expanded views
     * with custom RemoteViews; a NoSuchMethodError anywhere in the block is reported and gives
     * null.
     */
    private Notification buildScreenshotNotification(Context context, Bitmap bitmap) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);
        Drawable drawableIcon = context.getResources().getDrawable(R.mipmap.durec_ic_launcher);
        Bitmap icon = null;
        if(drawableIcon != null){
        	icon = ((BitmapDrawable) drawableIcon).getBitmap();
        }
        if (null != icon) {
            builder.setLargeIcon(icon);
        }
        builder.setPriority(2);
        builder.setTicker(context.getString(R.string.durec_recorder_screenshot_noti_title));

        Notification notification;
        try {
            notification = builder.build();

            RemoteViews normalView = new RemoteViews(context.getPackageName(), R.layout.durec_cust_notic_normal_layout);
            // The icon size dimension is passed as both width and height, together with the corner
            // radius dimension, giving a square thumbnail for the icon slot.
            Bitmap bmpIcon = BitmapUtils.cropRoundedBitmap(bitmap,
                    context.getResources().getDimensionPixelOffset(R.dimen.durec_cn_icon_size),
                    context.getResources().getDimensionPixelOffset(R.dimen.durec_cn_icon_size),
                    context.getResources().getDimensionPixelOffset(R.dimen.durec_cn_icon_corner_radius));
            // Mode 2 fills in the screenshot-success title, subtitle and check label, and since an
            // icon is given, also sets the thumbnail and shows the corner mark.
            notification.contentView = styleNotificationViews(context, normalView, bmpIcon, 2);

            // The same thumbnail is reused in the expanded view, which also shows the full
            // screenshot.
            RemoteViews largeView = buildScreenshotViews(context, 2, bmpIcon, bitmap);

            // Assigning the field replaces the flags set by build; auto-cancel removes the
            // notification when its body is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            // A body tap broadcasts WATCH_SCREENSHOT; because of auto-cancel, that branch of
            // handleAction does not cancel the notification itself.
            PendingIntent intent = createBroadcastIntent(context, ACTION_WATCH_SCREENSHOT);
            notification.contentIntent = intent;
            notification.when = System.currentTimeMillis();
            notification.bigContentView = largeView;
        } catch (NoSuchMethodError e) {
            AnalyticsReporter.getInstance().logError("截屏后，创建通知异常", e);
            notification = null;
        }

        return notification;
    }

    /**
     * Builds the expanded screenshot view: the shared texts and icon, the full image, then Delete
     * and Share buttons in that order.
     */
    private RemoteViews buildScreenshotViews(Context context, int mode, Bitmap icon, Bitmap screenshot) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.durec_recorder_noti_screenshot_layout);

        remoteViews = styleNotificationViews(context, remoteViews, icon, mode);

        remoteViews.setImageViewBitmap(R.id.durec_screenshot, screenshot);

        // The buttons container is cleared before buttons are added, so nothing the layout already
        // held stays beside them.
        remoteViews.removeAllViews(R.id.buttons);

        RemoteViews delete = buildActionView(context, R.string.durec_common_delete,
                createBroadcastIntent(context, ACTION_DELETE_SCREENSHOT));
        remoteViews.addView(R.id.buttons, delete);

        RemoteViews share = buildActionView(context, R.string.durec_common_share,
                createBroadcastIntent(context, ACTION_SHARE_SCREENSHOT));
        remoteViews.addView(R.id.buttons, share);


        return remoteViews;
    }

    /**
     * Builds the ongoing record notification in mode 0; its texts, buttons and body action all
     * follow recordState at the moment of the call.
     */
    private Notification buildRecordNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);
        Drawable drawableIcon = context.getResources().getDrawable(R.mipmap.durec_ic_launcher);
        Bitmap icon = null;
        if(drawableIcon != null){
        	icon = ((BitmapDrawable) drawableIcon).getBitmap();
        }
        if (null != icon) {
            builder.setLargeIcon(icon);
        }
        builder.setPriority(2);

        Notification notification;
        try {
            notification = builder.build();

            // build normal view
            RemoteViews normalView = new RemoteViews(context.getPackageName(), R.layout.durec_cust_notic_normal_layout);
            // The two-argument overload passes no icon, so the icon and corner mark keep their
            // layout defaults.
            normalView = styleNotificationViews(context, normalView, 0);
            notification.contentView = normalView;

            // build large notification
            RemoteViews largeView = buildRecordViewsForMode(context, 0);

            // The notification is marked as ongoing, replacing the flags set by build, so it stays
            // while the recorder is active; quitApp cancels it explicitly.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            // A body tap does what the small button's label says: Stop while recording, Resume
            // while paused, Start when stopped.
            switch (recordState) {
                case RECORDING:
                    PendingIntent stopIntent = createBroadcastIntent(context, ACTION_STOP_RECORD);
                    notification.contentIntent = stopIntent;
                    break;
                case PAUSED:
                    PendingIntent resumeIntent = createBroadcastIntent(context, ACTION_RESUME_RECORD);
                    notification.contentIntent = resumeIntent;
                    break;
                case STOPPED:
                    PendingIntent startIntent = createBroadcastIntent(context, ACTION_START_RECORD);
                    notification.contentIntent = startIntent;
                    break;
                default:
                    break;
            }

            notification.bigContentView = largeView;
        } catch (NoSuchMethodError e) {
            AnalyticsReporter.getInstance().logError("打开录制悬浮窗时，创建录制通知异常", e);
            notification = null;
        }

        return notification;
    }

    private RemoteViews styleNotificationViews(Context context, RemoteViews remoteViews, int modeFrom) {
        return styleNotificationViews(context, remoteViews, null, modeFrom);
    }

    /**
     * Fills the title, content and small-button text for the mode: 0 follows recordState, 1 is the
     * recording result and 2 is the screenshot result. Any other mode leaves the texts unchanged,
     * and a non-null icon is always applied along with the corner mark.
     */
    RemoteViews styleNotificationViews(Context context, RemoteViews remoteViews, Bitmap icon, int modeTo) {
        Resources res = context.getResources();
        if (icon != null) {
            remoteViews.setImageViewBitmap(R.id.durec_cn_icon, icon);
            remoteViews.setViewVisibility(R.id.durec_cn_corner_mark, View.VISIBLE);
        }

        // The recording-state texts are used only in mode 0; the result modes ignore recordState.
        if (modeTo == 0) { //record mode
            switch (recordState) {
                case RECORDING:
                    String title = res.getString(R.string.durec_recorder_noti_recording);
                    remoteViews.setTextViewText(R.id.durec_cn_title, title);
                    title = res.getString(R.string.durec_recorder_noti_recording_sub);
                    remoteViews.setTextViewText(R.id.durec_cn_content, title);
                    String pause = res.getString(R.string.durec_common_stop);
                    remoteViews.setTextViewText(R.id.durec_cn_small_button, pause);
                    break;
                case PAUSED:
                    title = res.getString(R.string.durec_recorder_noti_paused);
                    remoteViews.setTextViewText(R.id.durec_cn_title, title);
                    title = res.getString(R.string.durec_recorder_noti_paused_sub);
                    remoteViews.setTextViewText(R.id.durec_cn_content, title);
                    String resume = res.getString(R.string.durec_recorder_noti_resume);
                    remoteViews.setTextViewText(R.id.durec_cn_small_button, resume);
                    break;
                case STOPPED:
                    title = res.getString(R.string.durec_recorder_noti_ready);
                    remoteViews.setTextViewText(R.id.durec_cn_title, title);
                    title = res.getString(R.string.durec_recorder_noti_ready_sub);
                    remoteViews.setTextViewText(R.id.durec_cn_content, title);
                    String record = res.getString(R.string.durec_recorder_noti_start);
                    remoteViews.setTextViewText(R.id.durec_cn_small_button, record);
                    break;
            }
        } else if (modeTo == 1) {
            //success mode
            String title = res.getString(R.string.durec_recorder_rsl_noti_title);
            remoteViews.setTextViewText(R.id.durec_cn_title, title);
            title = res.getString(R.string.durec_recorder_rsl_noti_sub_title);
            remoteViews.setTextViewText(R.id.durec_cn_content, title);
            String watch = res.getString(R.string.durec_recorder_rsl_noti_watch);
            remoteViews.setTextViewText(R.id.durec_cn_small_button, watch);
            // The icon is made visible here for mode 1, even when no bitmap was supplied.
            remoteViews.setViewVisibility(R.id.durec_cn_icon, View.VISIBLE);
        } else if (modeTo == 2) {
            //screenshot success mode
            String title = res.getString(R.string.durec_recorder_screenshot_noti_title);
            remoteViews.setTextViewText(R.id.durec_cn_title, title);
            title = res.getString(R.string.durec_recorder_screenshot_noti_sub_title);
            remoteViews.setTextViewText(R.id.durec_cn_content, title);
            String check = res.getString(R.string.durec_recorder_screenshot_noti_check);
            remoteViews.setTextViewText(R.id.durec_cn_small_button, check);
            remoteViews.setViewVisibility(R.id.durec_cn_icon, View.VISIBLE);
        }
        return remoteViews;
    }

    private RemoteViews buildRecordViewsForMode(Context context, int modeFrom) {
        return buildRecordViews(context, null, modeFrom);
    }

    /**
     * Builds the expanded layout. In mode 0 the buttons are Pause, Stop, Camera while recording;
     * Resume, Stop, Camera while paused; and Start, Camera, Exit when stopped. Mode 1 gets Watch,
     * Share, Delete, and other modes get no buttons.
     */
    RemoteViews buildRecordViews(Context context, Bitmap icon, int modeTo) {
        // build large view
        Resources res = context.getResources();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.durec_recorder_noti_layout);

        remoteViews = styleNotificationViews(context, remoteViews, icon, modeTo);

        // The container is emptied first so that only the buttons chosen below appear.
        remoteViews.removeAllViews(R.id.buttons);

        if(modeTo == 0){
            RemoteViews camera = buildActionView(context, R.string.durec_recorder_noti_camera_close,
                    createBroadcastIntent(context, ACTION_SWITCH_CAMERA));
            // The camera button is created with the close label and then relabelled from cameraOn,
            // so it names what a tap will do: Close when the camera is on, Open when it is off.
            if(cameraOn) {
                camera.setTextViewText(R.id.action_view, res.getString(R.string.durec_recorder_noti_camera_close));
            } else {
                camera.setTextViewText(R.id.action_view, res.getString(R.string.durec_recorder_noti_camera_open));
            }
            RemoteViews stop = buildActionView(context, R.string.durec_common_stop,
                    createBroadcastIntent(context, ACTION_STOP_RECORD));

            // The add order sets the left-to-right order of the buttons in the container.
            switch (recordState) {
                case RECORDING:
                    RemoteViews pause = buildActionView(context, R.string.durec_recorder_noti_pause,
                            createBroadcastIntent(context, ACTION_PAUSE_RECORD));
                    remoteViews.addView(R.id.buttons, pause);
                    remoteViews.addView(R.id.buttons, stop);
                    remoteViews.addView(R.id.buttons, camera);
                    break;
                case PAUSED:
                    RemoteViews resume = buildActionView(context, R.string.durec_recorder_noti_resume,
                            createBroadcastIntent(context, ACTION_RESUME_RECORD));
                    remoteViews.addView(R.id.buttons, resume);
                    remoteViews.addView(R.id.buttons, stop);
                    remoteViews.addView(R.id.buttons, camera);
                    break;
                case STOPPED:
                    RemoteViews start = buildActionView(context, R.string.durec_recorder_noti_start,
                            createBroadcastIntent(context, ACTION_START_RECORD));
                    RemoteViews quit = buildActionView(context, R.string.durec_recorder_noti_end,
                            createBroadcastIntent(context, ACTION_CLOSE_NOTIFICATION));

                    remoteViews.addView(R.id.buttons, start);
                    remoteViews.addView(R.id.buttons, camera);
                    remoteViews.addView(R.id.buttons, quit);
                    break;
            }
        } else if(modeTo == 1){
            RemoteViews watch = buildActionView(context, R.string.durec_recorder_rsl_noti_watch,
                    createBroadcastIntent(context, ACTION_WATCH));
            RemoteViews shareOut = buildActionView(context, R.string.durec_common_share,
                    createBroadcastIntent(context, ACTION_SHARE));
            RemoteViews delete = buildActionView(context, R.string.durec_common_delete,
                    createBroadcastIntent(context, ACTION_DELETE));

            remoteViews.addView(R.id.buttons, watch);
            remoteViews.addView(R.id.buttons, shareOut);
            remoteViews.addView(R.id.buttons, delete);
        }
        return remoteViews;

    }

    /**
     * Inflates a one-button layout with the string resource as its text and puts the click intent
     * on that same view id.
     */
    private RemoteViews buildActionView(Context context, int actionType, PendingIntent intent) {
        Resources res = context.getResources();
        RemoteViews actionView = new RemoteViews(context.getPackageName(), R.layout.durec_noti_action_layout);
        String text = res.getString(actionType);
        actionView.setTextViewText(R.id.action_view, text);
        actionView.setOnClickPendingIntent(R.id.action_view, intent);
        return actionView;
    }

    /**
     * Builds an explicit broadcast to DuReceiver, limited to this package. The request code is the
     * action's hashCode, so each action keeps its own PendingIntent; FLAG_UPDATE_CURRENT reuses a
     * matching one and updates it.
     */
    final PendingIntent createBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, DuReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Ignored while countingDown is set. The audio setting is read from MediaSettings before each
     * start, and the run-control setting is switched on after startRecord is called.
     */
    private void startRecordAction() {
        RecordLog.logInfo(TAG, "click RECORD to start record");
        if (!countingDown) {
            if (recorder != null) {
                recorder.setAudioEnabled(MediaSettings.getInstance(context).isAudioRecordEnabled());
                recorder.startRecord();
                AppSettings.setRcEnabled(true);
            } else {
                RecordLog.logInfo(TAG, "start record exceptionally!");
                cancelNotification(NOTI_ID_RECORD);
            }
            collapseStatusBar(DuRecorderApplication.getAppContext());
            logRecordEvent("record_start");
        }
    }

    /**
     * Only asks the recorder to pause; recordState and the notification change only when the
     * onPaused callback arrives.
     */
    private void pauseRecordAction() {
        RecordLog.logInfo(TAG, "click PAUSE to pause record");
        if(recorder != null){
            recorder.pauseRecord();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        logRecordEvent("record_pause");
    }

    /**
     * As with pause, the state moves to RECORDING only through onResumed.
     */
    private void resumeRecordAction() {
        RecordLog.logInfo(TAG, "click RESUME to resume record");
        if(recorder != null){
            recorder.resumeRecord();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        logRecordEvent("record_continue");
    }

    /**
     * The STOPPED state and any result notification come from onStopped, not from this call.
     */
    private void stopRecordAction() {
        RecordLog.logInfo(TAG, "click STOP to stop record");
        if(recorder != null){
            recorder.stopRecord();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        logRecordEvent("record_stop");
    }

    /**
     * Does nothing but log while a camera switch is in progress. Otherwise it flips the flag and
     * opens or closes the window only when the window's state differs, logging an event just in
     * those cases.
     */
    private void switchCamera() {
        if (cameraIdle) {
            cameraOn = !cameraOn;
            if (cameraOn) {
                if (!CameraWindow.getInstance(context).isShowing()) {
                    CameraWindow.getInstance(context).show();
                    logRecordEvent("camera_open");
                }
            } else {
                if (CameraWindow.getInstance(context).isShowing()) {
                    CameraWindow.getInstance(context).hide();
                    logRecordEvent("camera_close");
                }
            }
            // The notification is not rebuilt here, so the camera button label changes on the next
            // refresh.
            collapseStatusBar(DuRecorderApplication.getAppContext());
        } else {
            RecordLog.logInfo(TAG, "Camera is opening or closing");
        }
    }

    public void cancelNotification(int notiId) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notiId);
    }

    /**
     * Ignored during a countdown or when the notification is not showing. It cancels any
     * recording, removes the listener before releasing the recorder, saves the camera flag, tears
     * down the camera receiver and window, and closes the floating windows before broadcasting the
     * quit.
     */
    public void quitApp() {
        RecordLog.logInfo(TAG, "click EXIT to quit app , coutdowning:" + countingDown + " showing:" + showing);
        if (countingDown || !showing)
            return;

        if (recorder != null) {
            RecordLog.logInfo(TAG, "unbind service, cancel record.");

            // The state is reset before cancelRecord, so any rebuild during teardown shows the
            // ready layout.
            recordState = RecordingState.STOPPED;
            recorder.cancelRecord();

            recorder.removeListener(recordListener);
            recorder.release();
            // Clearing the recorder turns later refreshNotification calls into no-ops until attach
            // binds it again.
            recorder = null;

            MediaSettings.getInstance(context).setCameraOn(cameraOn); // record camera state

            unregisterCameraReceiver();
            CameraWindow.destroy();

            FloatingWindowManager.getInstance(context).quit();

            Intent quitIntent = new Intent("com.milelia.rec.screen.action.QUIT_APP");
            // Sent through LocalBroadcastManager, so only receivers registered with it in this
            // process get the quit signal.
            LocalBroadcastManager.getInstance(context).sendBroadcast(quitIntent);
        } else if(recorder == null) {
            RecordLog.logError(TAG, "failed to release service because of mDuRecordService");
        }
        // Cancelled whether or not a recorder was bound; clearing showing afterwards lets a later
        // showNotification post it again.
        cancelNotification(NOTI_ID_RECORD);

        showing = false;
    }

    private void registerCameraReceiver() {
        // cameraReceiver listens for this local action from the camera window code.
        IntentFilter filter = new IntentFilter("com.milelia.rec.screen.action.CAMERA_STATE_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(cameraReceiver, filter);
    }

    private void unregisterCameraReceiver(){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cameraReceiver);
    }

    /**
     * Collapse the expanded status bar
     */
    private static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches a notification action string to its handler; the handlers use the stored
     * application context. An unknown action runs no handler but still reaches the final flush.
     */
    public void handleAction(Context context, String action) {
        if(ACTION_START_RECORD.equals(action)) {
            startRecordAction();
        } else if(ACTION_PAUSE_RECORD.equals(action)) {
            pauseRecordAction();
        } else if(ACTION_RESUME_RECORD.equals(action)) {
            resumeRecordAction();
        } else if(ACTION_STOP_RECORD.equals(action)) {
            stopRecordAction();
        } else if(ACTION_SWITCH_CAMERA.equals(action)) {
            switchCamera();
        } else if(ACTION_CLOSE_NOTIFICATION.equals(action)) {
            quitApp();
            logRecordEvent("exit");
        } else if(ACTION_WATCH.equals(action) || ACTION_CHECK.equals(action)) {
            if(videoPath != null){
                VideoActions.playPath(this.context, videoPath, "notification");
                stopVideoPlayer();
            } else {
                RecordLog.logInfo(TAG, "WATCH VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(NOTI_ID_RECORD_SUCCESS);
            collapseStatusBar(this.context);
            // Logged with a null source, while share is logged with the source noti.
            logRecordEventWithSource("video_click", null);
        } else if(ACTION_SHARE.equals(action)){
            if(videoPath != null){
                VideoActions.shareIfExists(this.context, videoPath);
                stopVideoPlayer();
            } else {
                RecordLog.logInfo(TAG, "SHARE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(NOTI_ID_RECORD_SUCCESS);
            collapseStatusBar(this.context);
            logRecordEventWithSource("share", "noti");
        } else if(ACTION_DELETE.equals(action)){
            if(videoPath != null){
                VideoActions.openWithAd(this.context, videoPath, "record_details");
                stopVideoPlayer();
            } else {
                RecordLog.logInfo(TAG, "DELETE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(NOTI_ID_RECORD_SUCCESS);
            collapseStatusBar(this.context);
            logRecordEventWithSource("local_delete", null);
        } else if (ACTION_WATCH_SCREENSHOT.equals(action)) {
            LocalScreenshotOperator.watchScreenshot(this.context, screenshotPath);
        } else if (ACTION_DELETE_SCREENSHOT.equals(action)) {
            // The screenshot notification is cancelled right away, before the confirmation step
            // has an outcome.
            LocalScreenshotOperator.deleteWithConfirmation(this.context, screenshotPath);
            cancelNotification(NOTI_ID_SCREENSHOT);
            collapseStatusBar(this.context);
        } else if (ACTION_SHARE_SCREENSHOT.equals(action)) {
            LocalScreenshotOperator.shareScreenshot(this.context, screenshotPath);
            cancelNotification(NOTI_ID_SCREENSHOT);
            collapseStatusBar(this.context);
        }
        // Runs after every action, including unknown ones, so preference changes made by the
        // handlers are written out.
        SharedPreferenceHelper.getInstance(this.context).flush();
    }

    private void stopVideoPlayer() {
        // Does nothing when no player has been set or it is not showing.
        if (null != videoPlayer && videoPlayer.isShowing()) {
            videoPlayer.dismiss();
        }
    }

    /**
     * Reports under the record_details category, always with noti as the source.
     */
    private void logRecordEvent(String event) {
        AnalyticsReporter.getInstance().logEvent("record_details", event, "noti");
    }

    /**
     * Same category as logRecordEvent, but the caller picks the source, which may be null.
     */
    private void logRecordEventWithSource(String event, String source) {
        AnalyticsReporter.getInstance().logEvent("record_details", event, source);
    }
}
