package com.milelia.rec.screen.main.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.main.rate.DuRateActivity;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.videos.trim.CutActivity;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private Application app;
    private String path;

    @Before
    public void setUp() throws IOException {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "rec.mp4");
        // The file is never read for playback; ShadowMediaPlayer plays it from the info registered
        // in mediaInfo.
        file.createNewFile();
        path = file.getAbsolutePath();
    }

    /**
     * Registers the duration for this path's data source. It must run before open(), because the
     * player sets its source when it starts.
     */
    private void mediaInfo(int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path), null),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** Opens the player the way the app does, then gives the video view its surface. */
    private ActivityController<PlayerActivity> open(String from) {
        // Starting through PlayerActivity.start and reusing the intent it fires means the activity
        // gets exactly the extras the app puts in.
        PlayerActivity.start(app, path, 1280, 720, from);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        DuVideoView video = controller.get().findViewById(R.id.video_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
        // The fake holder never calls its callbacks by itself; surfaceCreated is what lets the
        // video view start playing.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle(0);
        return controller;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static DuVideoView video(PlayerActivity activity) {
        return activity.findViewById(R.id.video_view);
    }

    @Test
    public void playsFullScreenWithControllerSeekAndLoopsFromNotification() {
        mediaInfo(10000);
        PlayerActivity activity = open("notification").get();
        // With 1280 x 720 passed to start, the player is expected in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(video(activity).isPlaying());

        View controller = activity.findViewById(R.id.controller);
        assertEquals(View.VISIBLE, controller.getVisibility());
        // 10000 ms is shown as 10 seconds, after a slash.
        assertEquals("/" + AppUtils.formatDuration(10), ((TextView) activity.findViewById(R.id.media_controller_total_time)).getText().toString());
        // After 3600 ms without a touch, the controller is expected to hide.
        idle(3600);
        assertEquals(View.INVISIBLE, controller.getVisibility());

        View container = activity.findViewById(R.id.container);
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(400);
        assertEquals(View.VISIBLE, controller.getVisibility());
        SeekBar bar = activity.findViewById(R.id.media_controller_progress);
        // About 4000 ms have played by now (3600 + 400), so the millisecond progress is past 3000.
        assertTrue(bar.getProgress() > 3000);

        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // Seeks to 8000 of the 10000 ms.
        seek.onProgressChanged(bar, 8000, true);
        seek.onStopTrackingTouch(bar);
        idle(0);
        assertTrue(video(activity).getCurrentPosition() >= 8000);

        // 2500 ms more runs past the 10000 ms end.
        idle(2500);
        // From the notification the video starts again instead of closing the player.
        assertFalse(activity.isFinishing());
        assertTrue(video(activity).isPlaying());
        assertTrue(video(activity).getCurrentPosition() < 2000);
    }

    @Test
    public void cutOpensTrimScreenAndShareResumesAfterDialog() {
        mediaInfo(10000);
        PlayerActivity activity = open("local").get();
        idle(1000);
        activity.findViewById(R.id.media_controller_share).performClick();
        // Opening the share dialog pauses playback; cancelling it resumes.
        assertFalse(video(activity).isPlaying());
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        OverlayDialog shareDialog = null;
        for (View view : windows.getViews()) {
            if (view instanceof OverlayDialog) {
                shareDialog = (OverlayDialog) view;
            }
        }
        assertNotNull(shareDialog);
        shareDialog.cancel();
        idle(0);
        assertTrue(video(activity).isPlaying());

        activity.findViewById(R.id.media_controller_cut).performClick();
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(path, cut.getStringExtra("extra_video_path"));
        // Cut hands the video path to the trim screen and closes the player.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingRestoresBubbleAndMayPromptRating() {
        // The rate prompt only comes when the Play Store package is installed, as RateHelperTest
        // also shows.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        FloatingWindowManager bubble = FloatingWindowManager.getInstance(app);
        bubble.show(false, "test");
        idle(0);
        assertTrue(bubble.isCenterVisible());
        mediaInfo(10000);

        ActivityController<PlayerActivity> controller = open("notification");
        assertFalse(bubble.isCenterVisible());
        controller.get().findViewById(R.id.media_controller_back).performClick();
        // The full lifecycle runs through destroy, and 600 ms covers the delay before the rate
        // prompt starts.
        controller.pause().stop().destroy();
        idle(600);
        assertTrue(bubble.isCenterVisible());
        // Leaving frees the MediaPlayer instead of opening a new one.
        assertNull(video(controller.get()).mediaPlayer);
        // Opening from the notification and then leaving starts the rate screen.
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(DuRateActivity.class.getName(), rate.getComponent().getClassName());
    }

    @Test
    public void unplayableFileShowsErrorAndCloses() {
        // With this exception registered, setting the data source throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(path), null), new IOException("bad file"));
        PlayerActivity activity = open("local").get();
        assertTrue(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog shows the platform's standard VideoView error text.
        assertEquals(app.getString(android.R.string.VideoView_error_text_unknown),
                shadowOf(dialog).getMessage().toString());
    }
}
