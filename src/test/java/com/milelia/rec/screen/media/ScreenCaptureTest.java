package com.milelia.rec.screen.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.RecorderListener;
import com.milelia.rec.screen.main.recorder.RecorderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A screenshot through RecorderManager.requestProjection reaches the RecorderListeners as a
 * Bitmap of the screen's size. The capture device is the test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDevice.ShadowProjection.class, ScreenDevice.ShadowScreenImage.class})
public class ScreenCaptureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    // Written from the listener callback and polled by the test thread, so the list has to
    // tolerate both.
    private final List<Object> shots = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        RecorderManager.getInstance(app).release();
    }

    @Test
    public void screenshotIsHandedToTheRecorderListeners() throws Exception {
        ScreenDevice.install(app);
        RecorderManager manager = RecorderManager.getInstance(app);
        manager.addListener(new ShotListener());

        // 0 is the accepted request; no frame can arrive until grantConsent below delivers the
        // consent result.
        assertEquals(0, manager.requestProjection());
        ScreenDevice.grantConsent(app);

        // Poll for up to 10 s. Each pass runs 50 ms of main-looper work, then sleeps 20 ms so the
        // fake screen thread, which draws every 40 ms, can post a frame.
        long end = System.currentTimeMillis() + 10000;
        while (shots.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            ScreenDevice.sleep(20);
        }
        assertTrue("a frame was read", shots.get(0) instanceof Bitmap);
        Bitmap bitmap = (Bitmap) shots.get(0);
        // Real metrics give the full display size, which is the size the captured bitmap must
        // have, rather than the app window's.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        assertEquals(metrics.widthPixels, bitmap.getWidth());
        assertEquals(metrics.heightPixels, bitmap.getHeight());
        // The frame's pixels were copied in (the host's bitmap reads the RGBA bytes in its own order).
        assertTrue(bitmap.getPixel(metrics.widthPixels / 2, metrics.heightPixels / 2) != 0);
    }

    private class ShotListener implements RecorderListener {
        /**
         * A null bitmap is kept as the string "null" so the wait ends and the instanceof check
         * fails on it instead of timing out.
         */
        @Override public void onBitmapCaptured(Bitmap bitmap) { shots.add(bitmap == null ? "null" : bitmap); }
        @Override public void onStarted() { }
        @Override public void onError(int type) { }
        @Override public void onStopped(int reason, String filePath, long end) { }
        @Override public void onProgress(long milliseconds) { }
        @Override public void onPaused() { }
        @Override public void onPermissionResult(int status) { }
        @Override public void onResumed() { }
        @Override public void onCancelled() { }
        @Override public void onReady() { }
        @Override public void onRecordStarted() { }
        @Override public void onRecordRestarting() { }
        @Override public void onRotationChanged(int rotation, int orientation) { }
        @Override public void onLocaleChanged(Locale locale) { }
    }
}
