/*
 * Runs the floating overlay: a draggable center button, a radial menu of four buttons (record,
 * timer, camera, screenshot) anchored on it, a camera window and a FloatingWindowHelper window.
 * One instance is built from the application context. showWithDelay posts ShowWindowTask, whose
 * startWindow binds RecorderManager on its first run and on later runs only re-shows and snaps the
 * button. onRecordButtonClick, onSecondaryClick, toggleCamera and hideTemporarily turn recordState
 * into recorder calls. The recorder's answers come back through RecordCallback, which sets
 * recordState and posts tasks that call scheduleUiUpdate, restoreWindow and other package-private
 * members here. releaseManager tears everything down in one pass and clears the singleton.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.recorder.RecorderListener;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.camera.CameraWindow;
import com.milelia.rec.screen.main.recorder.floatingwindow.closebutton.FloatingWindowHelper;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.ViewCenterAnchor;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.RadialMenuBuilder;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.FloatingActionMenu;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.button.MenuButton;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.button.MenuButtonBuilder;
import com.milelia.rec.screen.main.recorder.floatingwindow.center.FloatingCenterView;
import com.milelia.rec.screen.main.recorder.notification.RecordNotification;
import com.milelia.rec.screen.main.recorder.shake.ShakeDetector;
import com.milelia.rec.screen.analytics.EventReporter;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.util.RecordLog;
import com.milelia.rec.screen.util.RunningAppDetector;
import com.screenrecorderpro.recscreennorootfree.R;

public class FloatingWindowManager {
    /**
     * Cleared at the end of releaseManager, so the next getInstance builds a new manager with
     * fresh views and listeners.
     */
    private static FloatingWindowManager instance;
    final Context context;
    final TrackerHelper trackerHelper;
    FloatingCenterView centerView;
    FloatingActionMenu radialMenu;
    FloatingWindowHelper windowHelper;
    CameraWindow cameraWindow;
    /**
     * Loaded from MediaSettings in initCameraWindow and flipped by toggleCamera. It is written
     * back to MediaSettings in releaseManager, and refreshButtons picks the camera icon from it.
     */
    boolean cameraOn;
    RecordTimerView recordTimerView;
    // 1 = idle, 2 = recording, 3 = paused
    int recordState = 1;
    /**
     * Stays null until the first startWindow. startWindow uses null to tell a first show from a
     * re-show, and releaseManager only logs while it is null.
     */
    RecorderManager recordService = null;
    MenuButton timerButton;
    /**
     * Created in the same first-start block that sets recordService, so refreshButtons and
     * setRefreshEnabled check it for null. releaseManager uses it unchecked because it only gets
     * past its guard once recordService is non-null.
     */
    AutoFadeController buttonRefresher;
    private String pendingMessage;
    private View.OnClickListener clickListener = new ControlClickListener(this);
    private View.OnClickListener centerClickListener = new ToggleClickListener(this);
    private BroadcastReceiver cameraStateReceiver = new CameraStateReceiverFw(this);
    /**
     * Registered with recordService in the first startWindow and removed in releaseManager.
     */
    RecorderListener recordCallback = new RecordCallback(this);
    private ImageView cameraIcon;
    private ImageView screenshotIcon;
    ImageView recordIcon;
    MenuButton recordButton;
    MenuButton cameraButton;
    MenuButton screenshotButton;

    /**
     * All views are built before the camera broadcast receiver is registered. The receiver stays
     * registered until releaseManager unregisters it.
     */
    private FloatingWindowManager(Context context) {
        this.context = context;
        trackerHelper = new TrackerHelper(context);
        initComponents();
        registerCameraReceiver();
    }

    /**
     * Creation is double-checked under the class lock. The manager keeps the application context,
     * so it does not hold the caller's Activity or Service. The context argument matters only
     * while instance is null, that is, at the first call or after a release.
     */
    public static FloatingWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void show(boolean snapEdge, String message) {
        showWithFlags(snapEdge, false, message);
    }

    public void showWithFlags(boolean snapEdge, boolean resetPos, String message) {
        showWithDelay(snapEdge, resetPos, message, 0);
    }

    /**
     * The two flags reach startWindow unchanged through ShowWindowTask: snapEdge becomes
     * performRotation and resetPos becomes manageCamera. Below API level 21 nothing is shown and
     * only an error is logged. show and showWithFlags pass a delay of 0.
     */
    public void showWithDelay(boolean snapEdge, boolean resetPos, String message, int delayMs) {
        pendingMessage = message;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TaskExecutor.runDelayed(new ShowWindowTask(this, snapEdge, resetPos), delayMs);
        } else {
            RecordLog.logError("FloatingWindowManager", "the sdk is not newer than LOLLIPOP so the float window can't display!");
        }
    }

    public boolean isCenterVisible() {
        // True only when the center view is both showing and on screen.
        return centerView.isShowing() && centerView.isOnScreen();
    }

    public boolean isRadialMenuShown() {
        return radialMenu.isOpened();
    }

    public boolean isCameraWindowShown() {
        return cameraWindow.isShowing();
    }

    /**
     * False before the first startWindow and after releaseManager, since recordService is null
     * then.
     */
    public boolean isRecordingActive() {
        return recordService != null && recordService.isRecording();
    }

    public void stopRecording() {
        if (recordService != null) {
            recordService.stopRecord();
        }
    }

    public void hide() {
        hideWindow(false);
    }

    /**
     * Closes the menu without animation and makes the center window invisible without dismissing
     * it, so startWindow can bring it back. The camera window is hidden only when hideCameraToo is
     * true; hide passes false, so the camera preview stays up.
     */
    public void hideWindow(boolean hideCameraToo) {
        if (radialMenu.isShown()) {
            radialMenu.close(false);
        }

        centerView.setWindowVisibility(View.INVISIBLE);

        if (hideCameraToo && cameraWindow.isShowing()) {
            cameraWindow.hide();
        }
    }

    public void quit() {
        releaseManager();
    }

    /**
     * Order matters: initRadialMenu anchors the menu on centerView.contentView, so initCenterView
     * must run first.
     */
    private void initComponents() {
        initCenterView();
        initRadialMenu();
        initWindowHelper();
        initCameraWindow();
    }

    private void initWindowHelper() {
        windowHelper = new FloatingWindowHelper(context);
        windowHelper.resetToBottom();
    }

    private void initCameraWindow() {
        // The same CameraWindow instance is shared; releaseManager destroys it and nulls this
        // field.
        cameraWindow = CameraWindow.getInstance(context);
        cameraOn = MediaSettings.getInstance(context).isCameraOn();
    }

    private void initCenterView() {
        centerView = new FloatingCenterView(context);
        centerView.setClickAction(centerClickListener);
        centerView.setListener(centerListener);
        centerView.setMoveListener(dragListener);
        // The center starts invisible; moveTo and startWindow's showFull are the calls that bring
        // it up.
        centerView.setWindowVisibility(View.INVISIBLE);
    }

    private void initRadialMenu() {
        Resources res = context.getResources();
        // One dimension is used for both width and height, so every sub-button is square.
        int buttonSize = res.getDimensionPixelSize(R.dimen.durec_sub_action_button_size);
        FrameLayout.LayoutParams buttonParams =
                new FrameLayout.LayoutParams(buttonSize, buttonSize);
        MenuButtonBuilder builder = new MenuButtonBuilder(context);
        // The builder is reused. Background and layout params set here are shared by all four
        // buttons, while setContent is changed before each build.
        builder.setBackground(res.getDrawable(R.drawable.durec_float_sub_button_bg_selector))
                .setLayoutParams(buttonParams);

        FrameLayout.LayoutParams iconParams =
                new FrameLayout.LayoutParams(-1, -1);
        int margin = res.getDimensionPixelSize(R.dimen.durec_sub_action_button_content_margin);
        iconParams.setMargins(margin, margin, margin, margin);

        recordIcon = new ImageView(context);
        recordTimerView = new RecordTimerView(context);
        cameraIcon = new ImageView(context);
        screenshotIcon = new ImageView(context);

        recordIcon.setImageResource(R.drawable.durec_float_rec_start_selector);
        cameraIcon.setImageResource(R.drawable.durec_float_camera_off_selector);
        screenshotIcon.setImageResource(R.drawable.durec_float_screenshot_selector);

        recordButton = builder.setContent(recordIcon, iconParams).build();
        timerButton = builder.setContent(recordTimerView, iconParams).build();
        cameraButton = builder.setContent(cameraIcon, iconParams).build();
        screenshotButton = builder.setContent(screenshotIcon, iconParams).build();

        // One ControlClickListener instance receives clicks from all four buttons.
        recordButton.setOnClickListener(clickListener);
        timerButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        screenshotButton.setOnClickListener(clickListener);

        // These are only the initial angles, for edge position 1. updateRadialAngles recomputes
        // them from the center's current edge each time snapToEdge runs.
        int[] angles = ScreenUtils.getSubButtonAngles(1);

        radialMenu = new RadialMenuBuilder(context)
                .addItem(recordButton, recordButton.getLayoutParams().width, recordButton.getLayoutParams().height)
                .addItem(timerButton, timerButton.getLayoutParams().width, timerButton.getLayoutParams().height)
                .addItem(cameraButton, cameraButton.getLayoutParams().width, cameraButton.getLayoutParams().height)
                .addItem(screenshotButton, screenshotButton.getLayoutParams().width, screenshotButton.getLayoutParams().height)
                .setStartAngle(angles[0])
                .setEndAngle(angles[1])
                .setListener(new MenuStateListener(this))
                .setAnchor(new ViewCenterAnchor(centerView.contentView))
                .build();
    }

    /**
     * The first call, with recordService null, binds RecorderManager, registers recordCallback,
     * creates buttonRefresher and places the center. With performRotation set, it posts
     * ResetViewTask to the center after 200 ms. Later calls only re-show and adjust the existing
     * window. Both paths end by reporting start and alive events.
     */
    void startWindow(boolean performRotation, boolean manageCamera) {
        if (recordService == null) {
            recordService = RecorderManager.getInstance(context);
            recordService.addListener(recordCallback);
            buttonRefresher = new AutoFadeController(this);
            // Places the center at the right edge, half way down. With a 1080 x 1920 screen and a
            // 144 px wide center, that is x 936 and y 960.
            moveTo(ScreenUtils.getScreenWidth(context) - centerView.getLayoutParams().width,
                    ScreenUtils.getScreenHeight(context) * 1 / 2);

            if (performRotation) {
                centerView.postAfter(new ResetViewTask(this), 200);
            }
            if (manageCamera && !cameraWindow.isShowing()) {
                cameraWindow.show();
            }
            // Flags 14 covers the record, camera and timer groups, so the icons start out matching
            // recordState and cameraOn.
            refreshButtons(14);
        } else {
            RecordLog.logInfo("FloatingWindowManager", "the mServiceConnect is not null");
            if (recordService == null) {
                RecordLog.logInfo("FloatingWindowManager", "FloatingWindow is binding record service");
                return;
            }
            // While recording or paused, the button is shown again only with that setting on.
            if (recordState == 1 || AppSettings.isWindowShownWhileRecording()) {
                centerView.showFull();
            }

            // setRefreshEnabled(false) restarts buttonRefresher. The snap and camera steps run
            // only when isCenterVisible is true, so they are skipped for a center that was not
            // shown again above.
            if (isCenterVisible()) {
                setRefreshEnabled(false);
                // The same open-menu test makes snapToEdge return at once, so the snap is skipped
                // here instead.
                if (performRotation && !radialMenu.isOpened()) {
                    snapToEdgeDefault();
                }
                if (manageCamera && !cameraWindow.isShowing()) {
                    cameraWindow.show();
                }
            }
        }
        EventReporter.getInstance(context).reportStart();
        EventReporter.getInstance(context).reportAlive();
        trackerHelper.onRecordShow();
    }

    /**
     * With recordService null, a second call or one before startWindow only logs an error.
     * Otherwise fading and shake detection stop, the camera receiver is unregistered, and
     * recordCallback is detached before the recording is cancelled. Then the windows go, and the
     * recorder service is released and stopped.
     */
    final void releaseManager() {
        if (recordService != null) {
            buttonRefresher.stop();
            unregisterCameraReceiver();
            hideRecordTip();
            recordService.removeListener(recordCallback);
            recordService.cancelRecord();
            hideCenter();
            windowHelper.dismiss();
            // Saved so the next manager reads the same camera choice in initCameraWindow.
            MediaSettings.getInstance(context).setCameraOn(cameraOn);
            CameraWindow.destroy();
            cameraWindow = null;
            recordService.release();
            recordService = null;
            RecordNotification.getInstance(context).quitApp();
            Intent intent = new Intent(context, RecorderManager.class);
            context.stopService(intent);
            instance = null;
            trackerHelper.onExit();
        } else if (recordService == null) {
            RecordLog.logError("FloatingWindowManager", "quit failed because of mDuRecordService");
        }
    }

    private void hideCenter() {
        // The menu is removed from the window only together with the center; if the center is not
        // showing, neither one is touched.
        if (centerView.isShowing()) {
            centerView.dismiss();
            radialMenu.removeFromWindow();
        }
    }

    final void resetPosition() {
        // Passing -1, -1 sends moveTo down its default-position path, but only when the center is
        // not showing. A showing center just gets its size, visibility and fade reapplied.
        moveTo(-1, -1);
    }

    // x == -1 puts the center button back at its default position
    private void moveTo(int x, int y) {
        if (centerView != null) {
            // Position is applied only when the center is not yet showing: showAt is called on the
            // menu with x and y, then the center is placed. A showing center keeps its current
            // place and x and y are ignored.
            if (!centerView.isShowing()) {
                radialMenu.showAt(x, y);
                if (x == -1) {
                    centerView.resetPosition();
                } else {
                    centerView.moveTo(x, y);
                }
            }

            // The size is applied on every call, whether or not the view was just placed.
            int size = context.getResources().getDimensionPixelSize(R.dimen.durec_float_center_size);
            centerView.setWidth(size);
            centerView.setHeight(size);
            centerView.refresh();
            centerView.setWindowVisibility(View.VISIBLE);
            // wasCentered holds whether touch was enabled. Touch is switched off for the 400 ms
            // fade, and the saved value goes to ShowViewTask, which runs when the fade ends.
            boolean wasCentered = centerView.isTouchEnabled();
            if (wasCentered) {
                centerView.setTouchEnabled(false);
            }
            centerView.getAnimator().alpha(1.0f).setDuration(400L).withEndAction(
                    new ShowViewTask(this, wasCentered)).start();
        }
    }

    /**
     * Dispatches on recordState: 1 starts recording with the audio setting from MediaSettings, 2
     * pauses and 3 resumes; any other value does nothing. recordState is not changed here;
     * RecordCallback sets it when the recorder reports the change, so a second click before that
     * takes the same branch. The tracker calls run even when recordService is null.
     */
    final void onRecordButtonClick() {
        if (recordState == 1) {
            if (recordService != null) {
                recordService.setAudioEnabled(
                        MediaSettings.getInstance(context).isAudioRecordEnabled());
                recordService.startRecord();
                AppSettings.setRcEnabled(true);
            }
            trackerHelper.onRecordStart();
            // The foreground package is reported only when the detector returns a non-empty name.
            String foreground = RunningAppDetector.getForegroundPackage(
                    DuRecorderApplication.getAppContext());
            if (!TextUtils.isEmpty(foreground)) {
                trackerHelper.onAppStart(foreground);
            }
        } else if (recordState == 2) {
            if (recordService != null) {
                recordService.pauseRecord();
            }
            // After a pause or a resume request, the menu closes with animation.
            setRadialVisible(true);
            trackerHelper.onPscClick();
            trackerHelper.onRecordPause();
        } else if (recordState == 3) {
            if (recordService != null) {
                recordService.resumeRecord();
            }
            setRadialVisible(true);
            trackerHelper.onRucClick();
            trackerHelper.onRecordContinue();
        }
    }

    final void onSecondaryClick() {
        // When idle, this opens HomeActivity on tab 0. In any other state it asks the recorder to
        // stop; RecordCallback sets recordState to 1 when onStopped arrives. The menu closes
        // animated on both paths.
        if (recordState == 1) {
            HomeActivity.startWithTab(context, 0);
            setRadialVisible(true);
            trackerHelper.onLocalVideosClick();
        } else {
            if (recordService != null) {
                recordService.stopRecord();
            }
            setRadialVisible(true);
            trackerHelper.onRecordStop();
            String foreground = RunningAppDetector.getForegroundPackage(
                    DuRecorderApplication.getAppContext());
            if (!TextUtils.isEmpty(foreground)) {
                trackerHelper.onAppRecord(foreground);
            }
        }
    }

    final void toggleCamera() {
        // cameraOn flips before the window is shown or hidden. The camera icon is not changed
        // here; it changes only on a later refreshButtons call with bit 4 set.
        cameraOn = !cameraOn;
        if (cameraOn) {
            cameraWindow.show();
        } else {
            cameraWindow.hide();
        }
        setRadialVisible(true);
        trackerHelper.onCacClick();
        trackerHelper.onCameraToggle(cameraOn);
    }

    final void hideTemporarily() {
        // Both windows are left invisible here. The shown paths that make them visible again are
        // RecordCallback.onBitmapCaptured, ShowLayoutTask and RecordCallback.onPermissionResult.
        radialMenu.setVisibility(View.INVISIBLE);
        centerView.setWindowVisibility(View.INVISIBLE);
        recordService.requestProjection();
        trackerHelper.onScreenshot();
    }

    void scheduleUiUpdate(int flags) {
        // SetAlphaTask is handed to TaskExecutor.runAsync with the flags. Every caller in these
        // files passes 14, which is bits 2, 4 and 8 together.
        TaskExecutor.runAsync(new SetAlphaTask(this, flags));
    }

    // flag 2: record button and center state, 4: camera button, 8: timer
    void refreshButtons(int flags) {
        // Each group is tested on its own bit, so flags 14 updates all three groups and flags 4
        // updates only the camera icon. State 3 differs from state 2 only in the continue icon and
        // a blinking center.
        if ((flags & 2) == 2) {
            if (recordState == 2) {
                recordIcon.setImageResource(R.drawable.durec_float_rec_pause_selector);
                centerView.showTimeText();
                centerView.setBlinking(false);
            } else if (recordState == 1) {
                recordIcon.setImageResource(R.drawable.durec_float_rec_start_selector);
                centerView.showIconView();
                centerView.setBlinking(false);
            } else if (recordState == 3) {
                recordIcon.setImageResource(R.drawable.durec_float_rec_continue_selector);
                centerView.showTimeText();
                centerView.setBlinking(true);
            }
        }

        if ((flags & 4) == 4) {
            if (cameraOn) {
                cameraIcon.setImageResource(R.drawable.durec_float_camera_on_selector);
            } else {
                cameraIcon.setImageResource(R.drawable.durec_float_camera_off_selector);
            }
        }

        if ((flags & 8) == 8) {
            if (recordState == 1) {
                recordTimerView.showRecording();
            } else {
                recordTimerView.showStopIcon();
            }
        }

        // Any call, even with flags 0, restarts buttonRefresher once the first startWindow has
        // created it.
        if (buttonRefresher != null) {
            buttonRefresher.restart();
        }
    }

    private void registerCameraReceiver() {
        IntentFilter filter = new IntentFilter("com.milelia.rec.screen.action.CAMERA_STATE_CHANGED");
        // Through LocalBroadcastManager, only broadcasts sent locally within this process reach
        // cameraStateReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(cameraStateReceiver, filter);
    }

    private void unregisterCameraReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cameraStateReceiver);
    }

    final void showRecordTip() {
        // Shake detection runs only when isShakeToStopEnabled is true. hideRecordTip stops it on
        // every path.
        if (AppSettings.isShakeToStopEnabled()) {
            ShakeDetector.start();
        }
    }

    final void hideRecordTip() {
        ShakeDetector.stop();
    }

    private void snapToEdgeDefault() {
        snapToEdge(null);
    }

    /**
     * Returns at once while the menu is open. Radius and angles are refreshed for the current edge
     * first, because checkEdgeSnap measures with the radius. If no move is needed, onSnapped runs
     * and then the menu opens animated. If a move starts, this method does neither and hands
     * onSnapped to the animation inside an ActionCallback.
     */
    void snapToEdge(Runnable onSnapped) {
        if (isRadialMenuShown()) {
            return;
        }
        updateRadialRadius();
        updateRadialAngles();

        if (!checkEdgeSnap(new ActionCallback(this, onSnapped))) {
            if (onSnapped != null) {
                onSnapped.run();
            }
            radialMenu.open(true);
        }
    }

    // Moves the center button away from the screen edge so the menu fits; returns whether it moved.
    private boolean checkEdgeSnap(EdgeSnapCallback callback) {
        Context ctx = context;
        FloatingCenterView center = centerView;
        int margin = radialMenu.getRadius();
        final WindowManager.LayoutParams viewParams = center.getLayoutParams();
        int halfSize = center.getWidth() / 2;
        // totalMargin is the distance the button's middle must keep from an edge: the menu radius
        // plus half the button. With radius 200 and width 120, halfSize is 60 and totalMargin is
        // 260.
        int totalMargin = margin + halfSize;
        // right holds the button's middle x and left its middle y, both taken from the window
        // layout position.
        int right = viewParams.x + halfSize;
        int left = viewParams.y + halfSize;
        int anchor = center.getEdgePosition();
        boolean snapped = true;
        // Edge positions 0 and 3 are checked along x, all others along y. Example along x: x 10
        // gives a middle of 70, below 260, so the button animates to x 200 (middle 260). On a 1080
        // wide screen, a middle above 820 animates to x 760.
        if (anchor == 0 || anchor == 3) {
            if (right < totalMargin) {
                center.animateX(totalMargin - halfSize, callback);
            } else if (right > ScreenUtils.getScreenWidth(ctx) - totalMargin) {
                center.animateX(
                        ScreenUtils.getScreenWidth(ctx) - totalMargin - halfSize,
                        callback);
            } else {
                snapped = false;
            }
        } else if (left < totalMargin) {
            // The vertical case uses the same formulas with the screen height in place of the
            // width.
            center.animateY(totalMargin - halfSize, callback);
        } else if (left > ScreenUtils.getScreenHeight(ctx) - totalMargin) {
            center.animateY(
                    ScreenUtils.getScreenHeight(ctx) - totalMargin - halfSize,
                    callback);
        } else {
            snapped = false;
        }

        return snapped;
    }

    /**
     * Closes the menu, animated when true. It does not change view visibility.
     */
    void setRadialVisible(boolean visible) {
        radialMenu.close(visible);
    }

    final void updateRadialAngles() {
        // The angles depend on the center's edge position, so this has to run again after the
        // center moves to another edge.
        int[] angles = ScreenUtils.getSubButtonAngles(centerView.getEdgePosition());
        if (radialMenu != null) {
            radialMenu.setStartAngle(angles[0]);
            radialMenu.setEndAngle(angles[1]);
        }
    }

    final void updateRadialRadius() {
        radialMenu.setRadius(ScreenUtils.getCenterOffset(context.getResources()));
    }

    /**
     * Turns the button into the half edge marker only when its anchor side is not 0.
     */
    final void restoreCenterPosition() {
        if (centerView.getEdgePosition() != 0) {
            centerView.showLittle();
        }
    }

    /**
     * true stops the fade controller and clears its faded state; false restarts it. Nothing
     * happens before the first startWindow creates buttonRefresher.
     */
    final void setRefreshEnabled(boolean enabled) {
        if (buttonRefresher != null) {
            if (centerView != null && radialMenu != null) {
                if (enabled) {
                    buttonRefresher.stop();
                    buttonRefresher.setFaded(false);
                } else {
                    buttonRefresher.restart();
                }
            }
        }
    }

    /**
     * Though declared last, field initializers run before the constructor body, so initCenterView
     * receives non-null centerListener and dragListener.
     */
    private CenterListener centerListener = new SnapToEdgeHandler(this);

    public boolean floatingVisible = true;

    private DragListener dragListener = new MenuTimeoutController(this);
}
