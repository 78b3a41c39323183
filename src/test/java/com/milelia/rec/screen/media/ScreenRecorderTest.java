package com.milelia.rec.screen.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.RecorderListener;
import com.milelia.rec.screen.main.recorder.RecorderManager;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.storage.StorageVolumes;
import com.milelia.rec.screen.main.storage.VideoDirs;
import com.milelia.rec.screen.media.info.DuVideoFileInfo;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Recording the screen (and the microphone) to an MP4 through RecorderManager, the metadata
 * trailer and VIDEO_CREATED after stop, and the recorder stopping or warning by itself. The
 * capture device is the test's (ScreenDevice).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenDevice.ShadowProjection.class, ScreenDevice.ShadowSurfaceCodec.class,
        ScreenDevice.ShadowEncoderEgl.class})
public class ScreenRecorderTest {

    private Application app;
    // These lists are appended from the broadcast receiver and listener callbacks, and read by the
    // polling test thread.
    private final List<String> created = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    // Stays -1 until onStopped reports a reason.
    private volatile int stopReason = -1;
    private boolean micUnavailable;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.milelia.rec.screen.action.VIDEO_CREATED".equals(intent.getAction())) {
                created.add(intent.getStringExtra("key_video_path"));
            } else {
                // The filter holds only two actions, so anything else is MIC_UNAVAILABLE.
                micUnavailable = true;
            }
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ScreenDevice.install(app);
        // A countdown of 0, so the waits below do not have to cover one.
        MediaSettings.getInstance(app).setRecordCountdown(0);
        IntentFilter filter = new IntentFilter("com.milelia.rec.screen.action.VIDEO_CREATED");
        filter.addAction("com.milelia.rec.screen.action.MIC_UNAVAILABLE");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        // Every test gets the manager from getInstance with the same app, so it is released and
        // the receiver unregistered after each test.
        RecorderManager.getInstance(app).release();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    @Test
    public void recordsScreenAndMicrophoneToOneMp4AcrossPauseAndResume() throws Exception {
        // The floating control is up, as in the app; it writes the trailer once a video is saved.
        FloatingWindowManager.getInstance(app).show(false, null);
        // Lets the floating window's posted main-thread work run before recording begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecorderManager manager = start(true);
        // 600 ms recording, 300 ms paused, then 600 ms more. With a fake screen frame every 40 ms,
        // that is roughly 15 frames on each side of the pause.
        ScreenDevice.sleep(600);
        manager.pauseRecord();
        ScreenDevice.sleep(300);
        manager.resumeRecord();
        ScreenDevice.sleep(600);
        manager.stopRecord();
        waitFor(() -> !created.isEmpty());

        String path = created.get(0);
        assertEquals(new File(VideoDirs.getRecordDir()), new File(path).getParentFile());
        // The name is 8 digits, an underscore, 6 digits, then .mp4.
        assertTrue(path, new File(path).getName().matches("\\d{8}_\\d{6}\\.mp4"));
        // No temporary file with the same base name is left next to the video.
        assertFalse(new File(path.replace(".mp4", ".tmp")).exists());
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        assertTrue(contains(bytes, ScreenDevice.VIDEO_FRAME));
        // Two microphone bytes in a row show that audio samples reached the file; a single 0x11 is
        // too easy to find by chance.
        assertTrue(contains(bytes, new byte[]{ScreenDevice.MIC_SAMPLE, ScreenDevice.MIC_SAMPLE}));
        // stopRecord ends with reason 0; the storage test below expects 2.
        assertEquals(0, stopReason);
        // The engine's pause and resume reach the listeners; one file, one broadcast.
        assertTrue(events.toString(), events.contains("paused") && events.contains("resumed"));
        // Gives a second VIDEO_CREATED time to arrive before checking that there is exactly one.
        ScreenDevice.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, created.size());
        // The trailer is written after the broadcast, so wait until it can be read back.
        waitFor(() -> DuVideoFileInfo.readInfo(new File(path)) != null);
        FloatingWindowManager.getInstance(app).quit();
    }

    @Test
    public void audioOffRecordsNoMicrophoneSound() throws Exception {
        RecorderManager manager = start(false);
        ScreenDevice.sleep(600);
        manager.stopRecord();
        waitFor(() -> !created.isEmpty());

        byte[] bytes = Files.readAllBytes(new File(created.get(0)).toPath());
        assertTrue(contains(bytes, ScreenDevice.VIDEO_FRAME));
        assertFalse(contains(bytes, new byte[]{ScreenDevice.MIC_SAMPLE, ScreenDevice.MIC_SAMPLE}));
    }

    @Test
    public void cancelledRecordingLeavesNoFile() throws Exception {
        RecorderManager manager = start(true);
        ScreenDevice.sleep(400);
        manager.cancelRecord();
        waitFor(() -> events.contains("cancelled"));

        ScreenDevice.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(created.isEmpty());
        String[] left = new File(VideoDirs.getRecordDir()).list((dir, name) -> name.endsWith(".mp4") || name.endsWith(".tmp"));
        assertEquals(0, left.length);
    }

    @Test
    public void stopsByItselfWhenStorageRunsLow() throws Exception {
        start(true);
        // From now on the storage root reports no free space (procfs has none).
        ShadowEnvironment.setExternalStorageState(new File("/proc"), Environment.MEDIA_MOUNTED);
        // Both storage paths point at /proc while the recording runs.
        ReflectionHelpers.setStaticField(StorageVolumes.class, "primaryStoragePath", "/proc");
        ReflectionHelpers.setStaticField(StorageVolumes.class, "sdCardStoragePath", "/proc");
        try {
            waitFor(() -> !created.isEmpty());
        } finally {
            // Reset in finally, even on timeout, so later tests do not see /proc.
            ReflectionHelpers.setStaticField(StorageVolumes.class, "primaryStoragePath", null);
            ReflectionHelpers.setStaticField(StorageVolumes.class, "sdCardStoragePath", null);
        }
        assertEquals(2, stopReason);
        // Stopping for low storage still keeps the file recorded so far.
        assertTrue(new File(created.get(0)).exists());
    }

    @Test
    @Config(shadows = BrokenMicrophone.class)
    public void unusableMicrophoneIsReportedAndRecordingGoesOnWithoutIt() throws Exception {
        RecorderManager manager = RecorderManager.getInstance(app);
        manager.addListener(new Listener());
        assertEquals(0, manager.startRecord());

        // With no usable microphone, startRecord puts up the audio-unavailable overlay before
        // consent; its positive button lets recording go on.
        View dialog = overlay();
        assertNotNull("audio unavailable dialog", dialog);
        dialog.findViewById(R.id.pos_btn).performClick();
        ScreenDevice.grantConsent(app);
        waitFor(() -> events.contains("started"));
        assertTrue(micUnavailable);

        ScreenDevice.sleep(400);
        manager.stopRecord();
        waitFor(() -> !created.isEmpty());
        byte[] bytes = Files.readAllBytes(new File(created.get(0)).toPath());
        assertTrue(contains(bytes, ScreenDevice.VIDEO_FRAME));
    }

    @Test
    @Config(shadows = UnwritableMuxer.class)
    public void engineThatCannotOpenItsFileIsReportedAndEndsTheRecording() throws Exception {
        RecorderManager manager = RecorderManager.getInstance(app);
        manager.addListener(new Listener());
        assertEquals(0, manager.startRecord());
        ScreenDevice.grantConsent(app);
        // The muxer fails when the engine opens its file, so the listener gets error 4 instead of
        // started.
        waitFor(() -> events.contains("error 4"));
        assertFalse(manager.isRecording());
    }

    /** A muxer whose output file cannot be opened. */
    @Implements(MediaMuxer.class)
    public static class UnwritableMuxer {
        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // Every MediaMuxer construction fails, whatever the path.
            throw new IOException("cannot open " + path);
        }
    }

    /** A microphone that no AudioRecord configuration can open. */
    @Implements(AudioRecord.class)
    public static class BrokenMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            // -1 is AudioRecord.ERROR, so every getMinBufferSize call fails.
            return -1;
        }
    }

    // Turns audio on or off, asks for recording, grants consent and returns once onStarted
    // arrives.
    private RecorderManager start(boolean audio) throws Exception {
        MediaSettings.getInstance(app).setAudioRecordEnabled(audio);
        RecorderManager manager = RecorderManager.getInstance(app);
        manager.addListener(new Listener());
        assertEquals(0, manager.startRecord());
        ScreenDevice.grantConsent(app);
        waitFor(() -> events.contains("started"));
        return manager;
    }

    private View overlay() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The overlay is whichever added window holds a pos_btn; returns null if there is none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.pos_btn) != null) {
                return view;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Waits up to 15 s, running main-looper work and letting background threads run between
        // checks; a timeout fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            ScreenDevice.sleep(20);
        }
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private class Listener implements RecorderListener {
        @Override public void onStarted() { events.add("started"); }
        @Override public void onError(int type) { events.add("error " + type); }
        @Override public void onStopped(int reason, String filePath, long end) { stopReason = reason; }
        @Override public void onProgress(long milliseconds) { }
        @Override public void onPaused() { events.add("paused"); }
        @Override public void onPermissionResult(int status) { events.add("permission " + status); }
        @Override public void onResumed() { events.add("resumed"); }
        @Override public void onCancelled() { events.add("cancelled"); }
        @Override public void onReady() { events.add("ready"); }
        @Override public void onRecordStarted() { }
        @Override public void onRecordRestarting() { }
        @Override public void onRotationChanged(int rotation, int orientation) { }
        @Override public void onBitmapCaptured(Bitmap bitmap) { }
        @Override public void onLocaleChanged(Locale locale) { }
    }
}
