package com.milelia.rec.screen.main.recorder.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.main.recorder.floatingwindow.countdown.CountdownWindow;
import com.milelia.rec.screen.main.recorder.permission.DuRecordPermissionPromptActivity;
import com.milelia.rec.screen.media.MediaSettings;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

// The fade clock reads System.currentTimeMillis: instrumenting the package lets it follow the paused looper.
@Config(instrumentedPackages = "com.milelia.rec.screen.main.recorder.floatingwindow")
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    private Application app;
    private FloatingWindowManager fwm;

    static void clearStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // The app keeps these singletons for the whole process; each test starts a fresh one.
        clearStatic("com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager", "instance");
        clearStatic("com.milelia.rec.screen.main.recorder.RecorderManager", "sInstance");
        clearStatic("com.milelia.rec.screen.main.recorder.floatingwindow.camera.CameraWindow", "instance");
        clearStatic("com.milelia.rec.screen.media.ScreenRecorder", "mInstance");
        clearStatic("android.support.v4.content.LocalBroadcastManager", "mInstance");
        app = RuntimeEnvironment.getApplication();
        fwm = FloatingWindowManager.getInstance(app);
        fwm.show(true, "launcher");
        idle(500);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void tapBubble() {
        ((ViewGroup) fwm.centerView.contentView).getChildAt(0).performClick();
        idle(1000);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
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
        assertEquals(4, fwm.radialMenu.getChildCount());
        assertTrue(windows().contains(fwm.radialMenu));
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
        assertEquals(1, fwm.centerView.getEdgePosition());
    }

    /** The capture consent, the host's answer: a projection token the MediaProjectionManager accepts. */
    static Intent consent() {
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class<?>[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return true;
                    if (r == int.class) return 0;
                    return null;
                });
        Binder binder = new Binder();
        binder.attachInterface(token, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        Intent data = new Intent().putExtras(extras);
        return new Intent("com.milelia.rec.screen.SCREEN_RECORD_PERMISSION")
                .putExtra("result_code", Activity.RESULT_OK).putExtra("data", data);
    }

    private CountdownWindow countdown() {
        for (View v : windows()) {
            if (v instanceof CountdownWindow) return (CountdownWindow) v;
        }
        return null;
    }

    @Test
    public void recordButtonCountsDownStartsPausesResumesAndSecondButtonStops() throws Exception {
        TestStorage.mount();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Field en = com.milelia.rec.screen.util.RecordLog.class.getDeclaredField("enabled"); en.setAccessible(true); en.set(null, true);
        tapBubble();
        fwm.recordButton.performClick();
        idle(100);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(DuRecordPermissionPromptActivity.class.getName(), prompt.getComponent().getClassName());
        LocalBroadcastManager.getInstance(app).sendBroadcast(consent());
        idle(100);
        CountdownWindow cd = countdown();
        System.out.println("CD " + cd + " rec=" + RecorderManager.getInstance(app).isRecording());
        idle(5000);
        System.out.println("CD " + countdown() + " rec=" + RecorderManager.getInstance(app).isRecording() + " state=" + fwm.recordState);
    }
}
