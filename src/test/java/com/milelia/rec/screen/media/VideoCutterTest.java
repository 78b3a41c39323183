package com.milelia.rec.screen.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.View;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.main.videos.trim.CutActivity;
import com.milelia.rec.screen.main.videos.trim.CutActivityTest;
import com.milelia.rec.screen.main.videos.trim.SnippetVideosView;
import com.milelia.rec.screen.media.info.DuVideoFileInfo;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {VideoCutterTest.DeviceExtractor.class, CutActivityTest.FakeThumbnailGrabber.class},
        instrumentedPackages = {"com.milelia.rec.screen.media.ThumbnailGrabber"})
public class VideoCutterTest {

    /**
     * The host's part: a device's extractor fills the buffer from 0 and sets its position/limit to the
     * sample; Robolectric's appends at the position, so a reused buffer overflows.
     */
    @Implements(android.media.MediaExtractor.class)
    public static class DeviceExtractor extends ShadowMediaExtractor {
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            buffer.clear();
            int size = super.readSampleData(buffer, offset);
            if (size > 0) {
                buffer.position(offset);
                buffer.limit(offset + size);
            }
            return size;
        }

        // Samples of the track's max input size, 250 ms apart; video has a key frame every 8th.
        static final int[] TRACK_BYTES = {8192, 4096};

        private int track() {
            return ReflectionHelpers.getField(this, "selectedTrackIndex");
        }

        private int sampleSize() {
            return getTrackFormat(track()).getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        }

        private int[] positions() {
            return ReflectionHelpers.getField(this, "trackSampleReadPositions");
        }

        @Implementation
        protected long getSampleTime() {
            int position = positions()[track()];
            return position >= TRACK_BYTES[track()] ? -1 : position / sampleSize() * 250000L;
        }

        @Implementation
        protected int getSampleFlags() {
            return track() == 1 || positions()[track()] / sampleSize() % 8 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            int every = track() == 0 ? 8 : 1;
            double index = timeUs / 250000.0 / every;
            long key = mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC ? (long) Math.floor(index)
                    : mode == MediaExtractor.SEEK_TO_NEXT_SYNC ? (long) Math.ceil(index) : Math.round(index);
            positions()[track()] = (int) (key * every * sampleSize());
        }
    }

    private Application app;
    private String path;
    private final List<String> created = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        ScreenDevice.install(app);
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        DuVideoFileInfo info = new DuVideoFileInfo();
        info.setGameName("Chess");
        DuVideoFileInfo.writeInfo(file, info, false);
        path = file.getAbsolutePath();
        DataSource source = DataSource.toDataSource(path);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512);
        byte[] frames = new byte[DeviceExtractor.TRACK_BYTES[0]];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (byte) ('a' + i / 1024);
        }
        byte[] samples = new byte[DeviceExtractor.TRACK_BYTES[1]];
        Arrays.fill(samples, (byte) 'A');
        ShadowMediaExtractor.addTrack(source, video, frames);
        ShadowMediaExtractor.addTrack(source, audio, samples);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "1000000");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                created.add(intent.getStringExtra("key_video_path"));
            }
        }, new IntentFilter("com.milelia.rec.screen.action.VIDEO_CREATED"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The trim screen with one snippet (0-1 s unless given) kept and the volume halved, its save clicked. */
    private CutActivity export() throws Exception {
        return export(0, 1000);
    }

    private CutActivity export(int start, int end) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CutActivity.start(caller, path);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> ReflectionHelpers.getField(activity, "snippetView") != null);
        List<SnippetVideosView.Snippet> snippets = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "snippetView"), "snippets");
        snippets.add(new SnippetVideosView.Snippet(start, end));
        ReflectionHelpers.setField(activity, "volume", 0.5f);
        activity.findViewById(R.id.cut_save).performClick();
        return activity;
    }

    @Test
    public void exportWritesEditedCopyWithTrailerAndAnnouncesIt() throws Exception {
        CutActivity activity = export();
        waitFor(activity::isFinishing);
        String output = ReflectionHelpers.getField(activity, "outputPath");
        assertEquals(Arrays.asList(output), created);
        assertTrue(output, output.matches(".*/VideoEdit/\\d{8}_\\d{6}_edited\\.mp4"));
        assertTrue(new File(output).length() > 0);
        DuVideoFileInfo info = DuVideoFileInfo.readInfo(new File(output));
        assertNotNull(info);
        assertEquals("Chess", info.getGameName());
    }

    @Test
    public void rangeOffAKeyFrameKeepsItsFirstFrame() throws Exception {
        // 1000 ms is 1 s past the only key frame, so the range is decoded and re-encoded; its
        // first exported frame is the one at 1000 ms ('e').
        CutActivity activity = export(1000, 2000);
        waitFor(activity::isFinishing);
        String output = ReflectionHelpers.getField(activity, "outputPath");
        assertEquals('e', firstSampleByte(new File(output), 'h'));
    }

    @Test
    public void cancelLeavesNoOutput() throws Exception {
        CutActivity activity = export();
        activity.findViewById(R.id.share_cutting_cancel).performClick();
        View progress = activity.findViewById(R.id.share_cutting_container);
        waitFor(() -> progress.getVisibility() == View.GONE);
        String output = ReflectionHelpers.getField(activity, "outputPath");
        assertFalse(new File(output).exists());
        assertTrue(created.isEmpty());
        // Cancelled, not failed: no failure toast.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void audioOnlySourceIsCutFromTheSegmentStart() throws Exception {
        // The only track holds 16 samples of 250 ms, 'a' to 'p'; the 2-3 s range starts at 'i'.
        File file = new File(app.getFilesDir(), "voice.mp4");
        Files.write(file.toPath(), new byte[4096]);
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512);
        byte[] samples = new byte[DeviceExtractor.TRACK_BYTES[0]];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) ('a' + i / 512);
        }
        ShadowMediaExtractor.addTrack(source, audio, samples);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "128000");
        File output = new File(app.getFilesDir(), "voice_cut.mp4");
        List<String> finished = new CopyOnWriteArrayList<>();
        VideoCutter cutter = new VideoCutter();
        assertTrue(cutter.setSourcePath(file.getAbsolutePath()));
        cutter.setOutputPath(output.getAbsolutePath());
        cutter.setCutRanges(Arrays.asList(new Pair<>(2000L, 3000L)));
        cutter.setListener(new CutListener() {
            public void onStart() {}
            public void onProgress(int progress) {}
            public void onFinish(String outputPath) { finished.add(outputPath); }
            public void onCancel() {}
            public void onError() {}
        });
        assertEquals(0, cutter.start());
        waitFor(() -> !finished.isEmpty());
        assertEquals('i', firstSampleByte(output, 'p'));
    }

    /** The first byte of the file from 'a' to last, that is, the first sample written; 0 if none. */
    private static byte firstSampleByte(File file, char last) throws Exception {
        for (byte b : Files.readAllBytes(file.toPath())) {
            if (b >= 'a' && b <= last) {
                return b;
            }
        }
        return 0;
    }
}
