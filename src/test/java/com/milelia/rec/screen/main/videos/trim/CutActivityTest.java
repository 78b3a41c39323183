package com.milelia.rec.screen.main.videos.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.main.player.DuVideoView;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.media.ThumbnailGrabber;
import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;

import org.robolectric.util.ReflectionHelpers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Both app classes are listed for instrumentation so that the shadows below replace their methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CutActivityTest.FakeThumbnailGrabber.class, CutActivityTest.FakeMediaCutter.class},
        instrumentedPackages = {"com.milelia.rec.screen.media.ThumbnailGrabber", "com.milelia.rec.screen.media.MediaCutter"})
public class CutActivityTest {

    /** The host has no hardware decoder nor GL: frames come from here. */
    @Implements(ThumbnailGrabber.class)
    public static class FakeThumbnailGrabber {
        /**
         * Filled from the activity's grabbing thread and read by the test thread, so every access
         * is synchronized. It is static and outlives a test, so setUp clears it.
         */
        static final List<Long> requested = new ArrayList<>();

        @Implementation
        protected void setVideoPath(String path) {
        }

        @Implementation
        protected void setGrabMaxSmallWidth(int width) {
        }

        @Implementation
        protected Bitmap getThumbnailAt(long timeUs, boolean accurate) {
            synchronized (requested) {
                requested.add(timeUs);
            }
            // A 32 × 18 bitmap keeps the 16:9 shape of the 1280 × 720 track.
            return Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        }

        @Implementation
        protected boolean startDecoder() {
            return true;
        }

        @Implementation
        protected void release() {
        }

        @Implementation
        protected void releaseThumbGrabber() {
        }
    }

    /**
     * The host has no codecs nor muxer: the cut reports as the muxer does (started, progress, file
     * saved) and writes the output, or stops when cancelled.
     */
    @Implements(className = "com.milelia.rec.screen.media.MediaCutter")
    public static class FakeMediaCutter {
        /**
         * Set by the test thread and read on the cutter's thread, hence volatile. The fields are
         * static because each cutter gets its own shadow instance, and tests reset them where the
         * value matters.
         */
        static volatile boolean finish;
        static volatile float volume;
        @RealObject
        Object cutter;

        /**
         * Calls the named method on the cutter's owner, passing the cutter first. Integer
         * arguments go as int and everything else as String, so only those two argument types are
         * supported.
         */
        private void report(String method, Object... args) {
            Object owner = ReflectionHelpers.getField(cutter, "owner");
            ClassParameter[] params = new ClassParameter[args.length + 1];
            params[0] = ClassParameter.from(cutter.getClass(), cutter);
            for (int i = 0; i < args.length; i++) {
                params[i + 1] = ClassParameter.from(args[i] instanceof Integer ? int.class : String.class, args[i]);
            }
            ReflectionHelpers.callInstanceMethod(owner, method, params);
        }

        @Implementation
        protected void run() throws IOException, InterruptedException {
            volume = ReflectionHelpers.getField(cutter, "volume");
            report("notifyStarted");
            report("notifyProgress", 50);
            // Waits until the test allows finishing or the app sets the real object's cancelled
            // flag.
            while (!finish && !(Boolean) ReflectionHelpers.getField(cutter, "cancelled")) {
                Thread.sleep(10);
            }
            String output = ReflectionHelpers.getField(cutter, "outputPath");
            if (finish) {
                // An empty output file is enough for the existence checks.
                new File(output).createNewFile();
                report("notifyFinished", output);
            } else {
                report("notifyCancelled");
            }
        }
    }

    // Clip length in milliseconds: 20000 ms is 20 s.
    static final int DURATION = 20000;
    private Application app;
    private String path;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        TestStorage.mount();
        app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "clip.mp4");
        file.createNewFile();
        path = file.getAbsolutePath();
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 1280, 720), new byte[64]);
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[64]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + DURATION);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "4000000");
        // MediaPlayer info is keyed by the context-and-Uri data source, which is not the path key
        // used above. It sets a 20000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path), null),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        synchronized (FakeThumbnailGrabber.requested) {
            FakeThumbnailGrabber.requested.clear();
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the app's background tasks finish, running what they post to the main thread. */
    static void waitFor(BooleanSupplier done) {
        // At most 250 rounds of 20 ms, about 5 s. The assertion after the loop then fails the test
        // instead of hanging it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle(0);
        assertTrue(done.getAsBoolean());
    }

    // The host never creates a surface by itself. Invoking the callbacks lets the video view start
    // using its surface.
    static void giveSurface(DuVideoView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle(0);
    }

    private static void draw(View view) {
        // Math.max guards against a view that has no size yet, since a bitmap cannot have a zero
        // width or height.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    private static int thumbnailsRequested() {
        synchronized (FakeThumbnailGrabber.requested) {
            return FakeThumbnailGrabber.requested.size();
        }
    }

    private CutActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CutActivity.start(caller, path);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        // The video view is created asynchronously after the activity starts.
        waitFor(() -> activity.videoView != null);
        giveSurface(activity.videoView);
        waitFor(() -> thumbnailsRequested() >= 10);
        draw(activity.rangeSeekBar);
        return activity;
    }

    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    private static void addSnippet(CutActivity activity) {
        RecyclerView list = activity.snippetView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        // The cut control sits on the last item of the snippet list.
        int last = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.videosnippet_cut).performClick();
        idle(0);
    }

    @Test
    public void timelineThumbnailsRangePlaybackPreciseSeekAndTips() {
        CutActivity activity = open();
        RangeSeekBar bar = activity.rangeSeekBar;
        assertEquals(DURATION, bar.getMax());
        assertEquals(DURATION, bar.getRightCursorValue());
        // Ten thumbnails span 20000 ms, one every 2000 ms. Index 9 is at 9 × 2000 ms, requested in
        // microseconds as 18000000.
        assertEquals(10, thumbnailsRequested());
        assertEquals(18000000L, (long) FakeThumbnailGrabber.requested.get(9));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.volume_btn).getVisibility());
        View cutTip = activity.findViewById(R.id.cut_btn_tip);
        assertEquals(View.VISIBLE, cutTip.getVisibility());
        // The tip hides after about 5 s; 5100 ms leaves a margin.
        idle(5100);
        assertEquals(View.GONE, cutTip.getVisibility());

        // Play the selected range: playback stops at the right cursor.
        bar.setRightCursorValue(8000);
        bar.setLeftCursorValue(5000);
        activity.findViewById(R.id.cut_video_start).performClick();
        assertTrue(activity.videoView.isPlaying());
        // The range runs from 5000 to 8000 ms, so 3000 ms of playback. 3600 ms lets it reach the
        // right cursor, and the check allows up to 600 ms past 8000.
        idle(3600);
        assertFalse(activity.videoView.isPlaying());
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        int stop = activity.videoView.getCurrentPosition();
        assertTrue("stopped at " + stop, stop >= 8000 && stop < 8600);

        // Dragging half the screen width on the video moves the left cursor by one second.
        View container = activity.findViewById(R.id.cut_video_container);
        touch(container, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, activity.preciseSeekContainer.getVisibility());
        touch(container, MotionEvent.ACTION_MOVE, 10 + AppUtils.getScreenWidth() / 2f);
        assertEquals("+1.0", activity.seekOffsetView.getText().toString());
        touch(container, MotionEvent.ACTION_UP, 10 + AppUtils.getScreenWidth() / 2f);
        idle(0);
        // The 5000 ms left cursor plus the 1000 ms offset.
        assertEquals(6000, bar.getLeftCursorValue());
        assertEquals(6000, activity.videoView.getCurrentPosition());
        assertEquals(View.GONE, activity.preciseSeekContainer.getVisibility());

        // The cut button tip is a one-time tip.
        activity.finish();
        CutActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.cut_btn_tip).getVisibility());
    }

    @Test
    public void snippetsAddDeleteReorderAndBackAsksToSave() {
        CutActivity activity = open();
        RangeSeekBar bar = activity.rangeSeekBar;
        assertFalse(activity.findViewById(R.id.cut_save).isEnabled());
        bar.setRightCursorValue(4000);
        bar.setLeftCursorValue(1000);
        addSnippet(activity);
        bar.setRightCursorValue(12000);
        bar.setLeftCursorValue(9000);
        addSnippet(activity);
        bar.setRightCursorValue(20000);
        bar.setLeftCursorValue(15000);
        addSnippet(activity);
        assertEquals(3, activity.snippetView.snippets.size());
        assertEquals(1000, (int) activity.snippetView.snippets.get(0).first);
        assertTrue(activity.findViewById(R.id.cut_save).isEnabled());
        assertTrue(activity.findViewById(R.id.cut_preview).isEnabled());

        RecyclerView list = activity.snippetView;
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videosnippet_close).performClick();
        idle(0);
        assertEquals(2, activity.snippetView.snippets.size());
        // Closing the middle snippet leaves the one that starts at 15000 ms second.
        assertEquals(15000, (int) activity.snippetView.snippets.get(1).first);

        // Drag the first snippet over the second one.
        list.layout(0, 0, 1000, 200);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        float y = first.getTop() + first.getHeight() / 2f;
        float startX = first.getLeft() + first.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, startX, y, 0));
        // Holding the finger down for 1000 ms starts the drag by long press.
        idle(1000);
        for (int i = 1; i <= 10; i++) {
            // The finger moves in ten steps toward the second item's right edge. Each step re-lays
            // the list so the swap can take effect.
            float x = startX + (second.getRight() - startX) * i / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 200);
            idle(20);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, second.getRight(), y, 0));
        idle(500);
        assertEquals(15000, (int) activity.snippetView.snippets.get(0).first);
        assertEquals(1000, (int) activity.snippetView.snippets.get(1).first);

        // Unsaved snippets make Back ask first. The negative button leaves without saving.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.neg_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeDialogSetsExportVolumeWithPreview() {
        // The host's stand-in for the device's AAC decoder hands the samples through.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(64, 64,
                (in, out) -> out.put(in)));
        CutActivity activity = open();
        activity.findViewById(R.id.volume_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar seekBar = dialog.findViewById(R.id.seekbar);
        // 200 steps where 100 is the default 1.0 volume, so a progress of 150 means 1.5.
        assertEquals(200, seekBar.getMax());
        assertEquals(100, seekBar.getProgress());
        seekBar.setProgress(150);
        TextView preview = dialog.findViewById(R.id.neg_btn);
        assertTrue(app.getString(R.string.durec_common_preview).equalsIgnoreCase(preview.getText().toString()));
        preview.performClick();
        // A player that cannot start puts the button back to Preview at once.
        assertTrue(app.getString(R.string.durec_common_stop).equalsIgnoreCase(preview.getText().toString()));
        dialog.findViewById(R.id.pos_btn).performClick();
        idle(0);
        assertEquals(1.5f, activity.volume, 0.001f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void previewPlaysSnippetsAsOneTimeline() {
        CutActivity activity = open();
        RangeSeekBar bar = activity.rangeSeekBar;
        bar.setRightCursorValue(4000);
        bar.setLeftCursorValue(2000);
        addSnippet(activity);
        bar.setRightCursorValue(13000);
        bar.setLeftCursorValue(10000);
        addSnippet(activity);
        activity.findViewById(R.id.cut_preview).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        PreviewActivity preview = controller.get();
        giveSurface(preview.findViewById(R.id.video_view));
        PreviewVideoPlayer player = preview.videoPlayer;
        // The timeline is two 3000 ms-wide selections minus... rather the 2000 ms snippet
        // (2000–4000) plus the 3000 ms snippet (10000–13000), 5000 ms in total.
        assertEquals(5000, player.getDuration());
        assertTrue(player.isPlaying());
        DuVideoView video = preview.findViewById(R.id.video_view);
        assertTrue(video.getCurrentPosition() >= 2000 && video.getCurrentPosition() < 2400);
        // After 2400 ms the 2000 ms first snippet has ended.
        idle(2400);
        // The first snippet ended: playback jumped to the second one, the timeline goes on.
        int source = video.getCurrentPosition();
        assertTrue("source at " + source, source >= 10000 && source < 10800);
        // playPosition counts along the joined timeline, not the source file.
        assertTrue(player.playPosition >= 2000 && player.playPosition < 2800);

        // Leaving and coming back resumes on the same place of the timeline.
        controller.pause().stop().start();
        idle(0);
        source = video.getCurrentPosition();
        assertTrue("resumed at " + source, source >= 10000 && source < 10800);
        assertTrue(player.isPlaying());
        // 3200 ms is more than the roughly 2600 ms left of the 5000 ms timeline.
        idle(3200);
        assertEquals(5000, player.playPosition);
        assertFalse(player.isPlaying());

        // Saving from the preview exports the snippets and reports OK to the trim screen.
        FakeMediaCutter.finish = true;
        preview.findViewById(R.id.media_controller_save).performClick();
        waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(new File(preview.outputPath).exists());
    }

    @Test
    public void exportShowsProgressCancelsThenSavesEditedCopy() {
        // The shadow's static fields carry over from earlier tests, so they are reset here.
        FakeMediaCutter.finish = false;
        FakeMediaCutter.volume = 0;
        List<String> created = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                created.add(intent.getStringExtra("key_video_path"));
            }
        }, new IntentFilter("com.milelia.rec.screen.action.VIDEO_CREATED"));
        CutActivity activity = open();
        RangeSeekBar bar = activity.rangeSeekBar;
        bar.setRightCursorValue(4000);
        bar.setLeftCursorValue(1000);
        addSnippet(activity);
        activity.volume = 0.5f;

        activity.findViewById(R.id.cut_save).performClick();
        // The cutter reads the volume on its own thread, after the progress view is up.
        waitFor(() -> activity.shareCuttingView != null && FakeMediaCutter.volume != 0);
        assertEquals(View.VISIBLE, activity.shareCuttingView.getVisibility());
        assertEquals(0.5f, FakeMediaCutter.volume, 0.001f);
        activity.findViewById(R.id.share_cutting_cancel).performClick();
        waitFor(() -> activity.shareCuttingView.getVisibility() == View.GONE);
        assertFalse(activity.isFinishing());

        FakeMediaCutter.finish = true;
        activity.findViewById(R.id.cut_save).performClick();
        waitFor(() -> !created.isEmpty());
        String output = created.get(0);
        assertEquals(activity.outputPath, output);
        // Output name pattern is recordmaster/VideoEdit/<8 digits>_<6 digits>_edited.mp4.
        assertTrue(output, output.matches(".*/recordmaster/VideoEdit/\\d{8}_\\d{6}_edited\\.mp4"));
        assertTrue(new File(output).exists());
        assertTrue(activity.isFinishing());
    }
}
