package com.milelia.rec.screen.main.recorder.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.camera.CameraFloatView;
import com.milelia.rec.screen.main.recorder.floatingwindow.countdown.CountdownWindow;
import com.milelia.rec.screen.main.recorder.permission.DuRecordPermissionPromptActivity;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The fade clock reads System.currentTimeMillis: instrumenting the package lets it follow the paused looper.
@Config(instrumentedPackages = "com.milelia.rec.screen.main.recorder.floatingwindow")
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private Application app;
    private FloatingWindowManager fwm;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // A front camera at id 0 gives the camera button a device to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        fwm = FloatingWindowManager.getInstance(app);
        fwm.show(true, "launcher");
        // 500 ms of looper time lets the bubble attach before each test starts.
        idle(500);
    }

    /**
     * Advances the paused looper's clock by ms and runs every task due in that span. The
     * countdown, fade and blink timings depend on it.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void tapBubble() {
        ((ViewGroup) fwm.centerView.contentView).getChildAt(0).performClick();
        // A full second lets the menu's open or close animation finish before the state is read.
        idle(1000);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are relative to contentView. Pooled events are recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        fwm.centerView.contentView.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void bubbleOpensRadialMenuOnTapClosesItAndSnapsToEdgeAfterDrag() {
        assertTrue(fwm.isCenterVisible());
        assertTrue(windows().contains(fwm.centerView.contentView));

        tapBubble();
        assertTrue(fwm.radialMenu.isOpened());
        // Four children: record, timer, camera and screenshot buttons.
        assertEquals(4, fwm.radialMenu.getChildCount());
        assertTrue(windows().contains(fwm.radialMenu));
        // The backdrop is any full-screen window other than the menu. If there are several, the
        // last one found is kept.
        View backdrop = null;
        for (View v : windows()) {
            if (v.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                    && v.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT && v != fwm.radialMenu) {
                backdrop = v;
            }
        }
        assertTrue(backdrop != null);

        tapBubble();
        assertTrue(fwm.radialMenu.isClosed());

        // Idle for more than 5 s with the menu open: it closes and the bubble fades.
        tapBubble();
        assertTrue(fwm.radialMenu.isOpened());
        // 7000 ms clears the 5 s idle timeout with margin for the fade to finish.
        idle(7000);
        assertTrue(fwm.radialMenu.isClosed());
        assertEquals(0.5f, fwm.centerView.getWindowAlpha(), 0.01f);

        // Drag the bubble towards the left of the screen and let go: it snaps to the left edge.
        int x = fwm.centerView.getX() + 20;
        int y = fwm.centerView.getY() + 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x - 60, y + 10);
        touch(MotionEvent.ACTION_MOVE, x - 120, y + 20);
        touch(MotionEvent.ACTION_MOVE, 60, y + 30);
        touch(MotionEvent.ACTION_UP, 60, y + 30);
        idle(1000);
        assertEquals(0, fwm.centerView.getX());
        // In this test, snapping to x == 0 goes with edge position 1.
        assertEquals(1, fwm.centerView.getEdgePosition());
    }

    /** The capture consent, the host's answer: a projection token the MediaProjectionManager accepts. */
    static Intent consent() {
        // Every boolean method answers true, int 0 and everything else null. That is enough for
        // the projection to be accepted.
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return true;
                    if (r == int.class) return 0;
                    return null;
                });
        Binder binder = new Binder();
        // The descriptor must equal the interface name, or queryLocalInterface returns null
        // instead of the proxy.
        binder.attachInterface(token, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        Intent data = new Intent().putExtras(extras);
        // The action name and the result_code/data extras must match what the recorder listens
        // for.
        return new Intent("com.milelia.rec.screen.SCREEN_RECORD_PERMISSION")
                .putExtra("result_code", Activity.RESULT_OK).putExtra("data", data);
    }

    private CountdownWindow countdown() {
        for (View v : windows()) {
            if (v instanceof CountdownWindow) return (CountdownWindow) v;
        }
        // Null once the countdown has finished and removed its window.
        return null;
    }

    @Test
    public void recordButtonCountsDownStartsPausesResumesAndSecondButtonStops() throws Exception {
        TestStorage.mount();
        RecorderManager recorder = RecorderManager.getInstance(app);
        tapBubble();
        fwm.recordButton.performClick();
        idle(100);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), prompt.getComponent().getClassName());

        // Consent arrives as a local broadcast, as if the prompt activity had answered.
        LocalBroadcastManager.getInstance(app).sendBroadcast(consent());
        idle(100);
        CountdownWindow countdown = countdown();
        // With the default setting the countdown starts at "3".
        assertEquals("3", ((TextView) countdown.getChildAt(0)).getText().toString());
        // Three seconds of clock run the countdown out and detach its window.
        idle(3000);
        assertEquals(null, countdown());

        // Robolectric cannot run the screen encoder: the test gives the engine's events.
        recorder.onStarted();
        idle(100);
        // recordState runs 2 while recording, 3 while paused and 1 once stopped, as asserted
        // through this test.
        assertEquals(2, fwm.recordState);
        // 65000 ms = 65 s = 1 min 5 s, shown as "01:05". Later, 70000 ms is shown as "01:10".
        recorder.onProgress(65000);
        idle(100);
        assertEquals("01:05", timeText());

        tapBubble();
        fwm.recordButton.performClick();
        // The button sends the request, and the test plays the engine's paused report.
        recorder.onPaused();
        idle(1000);
        assertEquals(3, fwm.recordState);
        boolean blanked = false;
        // While paused the time text blinks. Sampling every 250 ms for 1 s must catch at least one
        // blank frame.
        for (int i = 0; i < 4; i++) {
            idle(250);
            blanked |= timeText().isEmpty();
        }
        assertTrue(blanked);

        tapBubble();
        fwm.recordButton.performClick();
        recorder.onResumed();
        idle(1000);
        assertEquals(2, fwm.recordState);
        recorder.onProgress(70000);
        idle(1000);
        assertEquals("01:10", timeText());

        tapBubble();
        // While recording, the second button stops the recording. When idle it opens the videos
        // tab instead.
        fwm.timerButton.performClick();
        // A real temporary file gives the stop report an existing path.
        File video = File.createTempFile("rec", ".mp4");
        recorder.onStopped(0, video.getPath(), 65000);
        idle(1000);
        assertEquals(1, fwm.recordState);
        assertEquals(View.VISIBLE, fwm.centerView.contentView.findViewById(
                com.screenrecorderpro.recscreennorootfree.R.id.durec_float_center_iconview).getVisibility());
    }

    private String timeText() {
        return ((TextView) fwm.centerView.contentView.findViewById(
                com.screenrecorderpro.recscreennorootfree.R.id.durec_float_record_time)).getText().toString();
    }

    @Test
    public void zeroCountdownSkipsTheCountdownWindow() throws Exception {
        TestStorage.mount();
        MediaSettings.getInstance(app).setRecordCountdown(0);
        tapBubble();
        fwm.recordButton.performClick();
        idle(100);
        LocalBroadcastManager.getInstance(app).sendBroadcast(consent());
        // Only 50 ms passes, far less than a one-second countdown tick, so a countdown window
        // would still be present here.
        idle(50);
        assertEquals(null, countdown());
        // The start is scheduled at once, with the screen-off stop listening from then on.
        boolean screenOffWatched = false;
        // One registered receiver that listens for ACTION_SCREEN_OFF is enough.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            screenOffWatched |= w.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenOffWatched);
    }

    @Test
    public void shakeDetectionListensOnlyWhileRecording() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer there is nothing to register the shake listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        RecorderManager recorder = RecorderManager.getInstance(app);
        recorder.onStarted();
        idle(100);
        // Exactly one listener while recording, and none once stopped.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        recorder.onStopped(1, "", 0);
        idle(100);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void secondButtonWhileIdleOpensTheVideosTab() {
        tapBubble();
        fwm.timerButton.performClick();
        idle(100);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of -1 makes a missing tab extra fail the check instead of reading as 0.
        assertEquals(0, home.getIntExtra("tab", -1));
    }

    /**
     * Depth-first, children in order, root included. The first match wins.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cameraButtonOpensFrontCameraWindowThatDragsResizesAndClosesOnSecondPress() throws Exception {
        final List<String> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getStringExtra("state"));
            }
        }, new IntentFilter("com.milelia.rec.screen.action.CAMERA_STATE_CHANGED"));

        tapBubble();
        fwm.cameraButton.performClick();
        idle(500);
        assertTrue(fwm.isCameraWindowShown());
        View cameraWindow = null;
        for (View v : windows()) {
            // If several windows hold a CameraFloatView, the last one listed is used.
            if (find(v, CameraFloatView.class) != null) cameraWindow = v;
        }
        // The preview surface is the device's part: the test hands it over.
        TextureView preview = find(cameraWindow, TextureView.class);
        // The preview surface never becomes available on its own here. The listener is called by
        // hand with a 120 × 120 surface.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 120, 120);
        // The camera opens off the main thread. Poll up to 50 times, each time sleeping 20 ms and
        // advancing the clock 200 ms.
        for (int i = 0; i < 50 && !states.contains("state_opened"); i++) {
            Thread.sleep(20);
            idle(200);
        }
        // Exactly these two states, in this order, with nothing else before the card is shown
        // open.
        assertEquals(Arrays.asList("state_opening", "state_opened"), states);
        assertTrue(fwm.cameraOn);

        // Drag the card.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) cameraWindow.getLayoutParams();
        int x0 = lp.x;
        // Coordinates are relative to the window. The card moves 30 px per step, right and down.
        touchOn(cameraWindow, MotionEvent.ACTION_DOWN, 30, 30);
        touchOn(cameraWindow, MotionEvent.ACTION_MOVE, 60, 60);
        touchOn(cameraWindow, MotionEvent.ACTION_MOVE, 90, 90);
        touchOn(cameraWindow, MotionEvent.ACTION_MOVE, 120, 120);
        touchOn(cameraWindow, MotionEvent.ACTION_UP, 120, 120);
        idle(100);
        assertTrue(lp.x > x0);

        // Resize with the corner handle.
        CameraFloatView card = find(cameraWindow, CameraFloatView.class);
        // The first ImageView inside the card is taken to be the resize handle.
        View handle = find(card, ImageView.class);
        touchOn(handle, MotionEvent.ACTION_DOWN, 10, 10);
        touchOn(handle, MotionEvent.ACTION_MOVE, 60, 60);
        touchOn(handle, MotionEvent.ACTION_MOVE, 80, 80);
        touchOn(handle, MotionEvent.ACTION_UP, 80, 80);
        idle(100);
        int size = lp.width;
        assertTrue(size != 120);

        tapBubble();
        fwm.cameraButton.performClick();
        idle(500);
        assertFalse(fwm.isCameraWindowShown());
        assertTrue(states.contains("state_closed"));
        // The final size is saved when the window closes, not only kept in memory.
        assertEquals(size, AppSettings.getCameraWindowSize());
    }

    private static void touchOn(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void screenshotButtonHidesBubbleFlashesWithShutterOrVibrationAndBringsItBack() throws Exception {
        tapBubble();
        fwm.screenshotButton.performClick();
        // The bubble and menu are taken off screen before capture so they stay out of the shot.
        assertFalse(fwm.centerView.isOnScreen());
        assertEquals(View.INVISIBLE, fwm.radialMenu.getVisibility());

        // The captured picture is the device's answer, delivered as RecorderManager delivers it.
        Bitmap shot = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
        // Called directly, because nothing captures the screen here.
        fwm.recordCallback.onBitmapCaptured(shot);
        // The flash cover is the most recently added window.
        View flash = windows().get(windows().size() - 1);
        assertTrue(flash.findViewById(com.screenrecorderpro.recscreennorootfree.R.id.durec_cover) != null);
        // Reads the private static soundPool by name, so renaming that field breaks this test. The
        // shutter plays only once the sound is reported loaded.
        Field poolField = Class.forName("com.milelia.rec.screen.main.recorder.floatingwindow.screenshot.ScreenShotSoundManager")
                .getDeclaredField("soundPool");
        poolField.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) poolField.get(null));
        pool.notifyResourceLoaded(com.screenrecorderpro.recscreennorootfree.R.raw.kaka, true);
        assertTrue(pool.wasResourcePlayed(com.screenrecorderpro.recscreennorootfree.R.raw.kaka));
        idle(1000);
        assertFalse(windows().contains(flash));
        assertTrue(fwm.centerView.isOnScreen());
        assertEquals(View.VISIBLE, fwm.radialMenu.getVisibility());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        fwm.recordCallback.onBitmapCaptured(shot);
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Lets the second flash clear before the test ends.
        idle(1000);
    }
}
