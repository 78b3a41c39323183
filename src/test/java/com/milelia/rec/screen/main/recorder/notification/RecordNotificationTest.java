package com.milelia.rec.screen.main.recorder.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.SplashActivity;
import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.player.PlayerActivity;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.camera.CameraWindow;
import com.milelia.rec.screen.main.recorder.permission.DuRecordPermissionPromptActivity;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.main.storage.VideoFiles;
import com.milelia.rec.screen.settings.AppSettings;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordNotificationTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        // Shared app state is reset before the application is read, so each test starts fresh.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestStorage.mount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launchApp() {
        AppSettings.hideCameraGuide();
        Robolectric.buildActivity(SplashActivity.class).create();
        idle();
    }

    private Notification notification(int id) {
        return shadowOf(nm).getNotification(id);
    }

    private ViewGroup buttons(View root) {
        return (ViewGroup) root.findViewById(R.id.buttons);
    }

    private List<String> labels(View root) {
        List<String> out = new ArrayList<>();
        ViewGroup buttons = buttons(root);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            out.add(((TextView) buttons.getChildAt(i).findViewById(R.id.action_view)).getText().toString());
        }
        return out;
    }

    private View big(Notification n) {
        return n.bigContentView.apply(app, new FrameLayout(app));
    }

    private List<String> labels(Notification n) {
        return labels(big(n));
    }

    /** Clicks a button of a notification's expanded view or of the heads-up panel. */
    private void click(View root, String label) {
        ViewGroup buttons = buttons(root);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            TextView text = button.findViewById(R.id.action_view);
            if (label.equals(text.getText().toString())) {
                // RemoteViews put the click on the text, the heads-up panel on the whole button.
                if (text.hasOnClickListeners()) {
                    text.performClick();
                } else {
                    button.performClick();
                }
                idle();
                return;
            }
        }
        // Listing the labels found makes a renamed button easy to spot.
        throw new AssertionError("no button " + label + " in " + labels(root));
    }

    private void click(Notification n, String label) {
        click(big(n), label);
    }

    private View topWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    @Test
    public void recordNotificationActionsDriveRecorderAndFollowState() {
        // The host has a front camera, for the camera action.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Without a front camera the "Camera on" action would be missing from the asserted labels.
        ShadowCamera.addCameraInfo(0, front);
        launchApp();
        // In these tests, 201 is the ongoing record notification, 202 the result notification and
        // 203 the screenshot notification.
        Notification n = notification(201);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(Arrays.asList("Record", "Camera on", "Exit"), labels(n));

        // Start goes through DuReceiver to the recorder, which first asks for capture consent.
        click(n, "Record");
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), prompt.getComponent().getClassName());

        // The engine's reports (the host's part here) move the notification through its states.
        RecorderManager recorder = RecorderManager.getInstance(app);
        // Labels are read right after each report with no idle, so the notification must be
        // updated synchronously.
        recorder.onStarted();
        n = notification(201);
        assertEquals(Arrays.asList("Pause", "Stop", "Camera on"), labels(n));
        // While recording, tapping the notification body stops the recording.
        assertEquals(RecordNotification.ACTION_STOP_RECORD, shadowOf(n.contentIntent).getSavedIntent().getAction());
        recorder.onPaused();
        assertEquals(Arrays.asList("Resume", "Stop", "Camera on"), labels(notification(201)));
        recorder.onResumed();
        assertEquals(Arrays.asList("Pause", "Stop", "Camera on"), labels(notification(201)));
        recorder.onStopped(0, null, 0);
        n = notification(201);
        assertEquals(Arrays.asList("Record", "Camera on", "Exit"), labels(n));

        click(n, "Camera on");
        assertTrue(CameraWindow.getInstance(app).isShowing());
        // Once the camera reports it is open, the button offers to turn it off, and does.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.milelia.rec.screen.action.CAMERA_STATE_CHANGED")
                .putExtra("state", "state_opened"));
        idle();
        n = notification(201);
        assertEquals(Arrays.asList("Record", "Camera off", "Exit"), labels(n));
        click(n, "Camera off");
        assertFalse(CameraWindow.getInstance(app).isShowing());
    }

    private File newVideo() throws Exception {
        File video = new File(VideoFiles.newVideoPath());
        // The video directory may not exist yet on the mounted test storage.
        video.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(video)) {
            // A PNG frame with the video's name gives the thumbnail load something it can decode.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return video;
    }

    /** Lets Glide's background load finish and deliver on the main looper. */
    private Notification awaitNotification(int id) throws InterruptedException {
        // Up to 200 × 20 ms = 4 s. Returns null on timeout, which assertNotNull then reports.
        for (int i = 0; i < 200 && notification(id) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return notification(id);
    }

    @Test
    public void resultNotificationAndHeadsUpOfferWatchShareDelete() throws Exception {
        launchApp();
        File video = newVideo();
        RecorderManager.getInstance(app).onStopped(0, video.getPath(), 3000);
        Notification n = awaitNotification(202);
        assertNotNull(n);
        assertEquals(Arrays.asList("Watch", "Share", "Delete"), labels(n));
        assertEquals(RecordNotification.ACTION_CHECK, shadowOf(n.contentIntent).getSavedIntent().getAction());
        HeadsUpWindow headsUp = RecordNotification.getInstance(app).videoPlayer;
        assertTrue(headsUp.isShowing());
        assertEquals(Arrays.asList("Watch", "Share", "Delete"), labels(headsUp.contentView));

        // Watch on the panel plays the video and closes the panel and the notification.
        click(headsUp.contentView, "Watch");
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertFalse(headsUp.isShowing());
        // Acting on the panel also cancels notification 202.
        assertNull(notification(202));

        // Share from the notification opens the share dialog.
        int windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().size();
        // n was read before 202 was cancelled. Its button intents still fire.
        click(n, "Share");
        assertEquals(windows + 1, ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().size());
        assertNotNull(topWindow().findViewById(R.id.durec_share_list_recycle_view));

        // Delete asks first, and deletes once confirmed.
        click(n, "Delete");
        assertTrue(video.exists());
        topWindow().findViewById(R.id.pos_btn).performClick();
        // Deletion runs off the main thread. Poll for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && video.exists(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(video.exists());
    }

    @Test
    public void exitActionQuitsTheApp() {
        launchApp();
        // setup() drives the activity to resumed, so Exit has a running activity to finish.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(FloatingWindowManager.getInstance(app).isCenterVisible());

        click(notification(201), "Exit");
        assertTrue(home.get().isFinishing());
        assertFalse(FloatingWindowManager.getInstance(app).isCenterVisible());
        assertNull(notification(201));
    }

    private static MotionEvent touch(int action, long t, float x) {
        // downTime is 0 and y stays at 100. Only the event time and x vary.
        return MotionEvent.obtain(0, t, action, x, 100, 0);
    }

    @Test
    public void headsUpPanelGoesOnSidewaysFlingOrAfterFiveSeconds() {
        launchApp();
        HeadsUpWindow panel = new HeadsUpWindow(app, null, "/none.mp4");
        panel.show();
        // A quick sideways fling throws the panel away.
        View view = panel.contentView;
        // x moves 100 → 130 → 250 → 300 within 30 ms, a fast horizontal fling.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 130));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 250));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 300));
        // One second lets the throw-away animation finish and remove the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(panel.isShowing());

        // Left alone, it goes after 5 s.
        panel.show();
        // 4900 ms and then 200 ms bracket the 5 s timeout, counted from the second show().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(panel.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(panel.isShowing());
    }
}
