/*
 * Shows a full-screen preview in which only the chosen snippets of a video play back to back, and
 * exports those snippets into a new file. onCreate reads the source path, audio volume and snippet
 * list from the launching intent and opens a VideoCutter on the source with a timestamped output
 * path. It then hands the snippets as pairs to PreviewVideoPlayer and starts playback. startExport
 * turns the same pairs into cut ranges, shows a progress overlay and starts the cutter, whose
 * outcome goes to a PreviewExportCallback. The lifecycle methods save the timeline position on
 * pause, stop the player on stop and restore position and play state on start.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.player.VisibilityListener;
import com.milelia.rec.screen.main.storage.VideoDirs;
import com.milelia.rec.screen.media.VideoCutter;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PreviewActivity extends BaseActivity implements VisibilityListener {
    /**
     * Position on the preview timeline in ms, saved by onPause; 0 means nothing to restore, so
     * onStart skips the seek.
     */
    private int resumePosition;
    private boolean wasPlayingOnPause = false;
    private ViewStub processStub;
    /**
     * Set by startExport before the cutter starts; it is package-visible, and nothing in this
     * class sets it back to false.
     */
    boolean processing = false;
    PreviewVideoPlayer videoPlayer;
    VideoCutter mediaEditor;
    View cuttingContainer;
    CuttingProgressView cuttingProgress;
    private View cuttingCancel;
    /**
     * Snippet times as (start, end) pairs in source ms, built in loadSnippets; both the player and
     * startExport cast each element's values to Integer, so asPair must yield Integer values.
     */
    private ArrayList snippets;
    String videoPath;
    String outputPath;
    private float audioVolume = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so each early finish below reports a cancel to the caller.
        setResult(RESULT_CANCELED);
        setFullscreen(true);
        setContentView(R.layout.durec_trim_preivew);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on through preview and export, which can run while the user does not
        // touch the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("path");
        audioVolume = intent.getFloatExtra("audio_volume", 1);
        ArrayList snippets = (ArrayList) intent.getParcelableArrayListExtra("preivew_snippet");
        // With no snippets there is nothing to preview or cut, so the screen closes at once.
        if (snippets == null || snippets.size() == 0) {
            finish();
        } else {
            // openCutter creates the cutter and sets source and output paths; false means the
            // source could not be opened, so the user is told and the screen closes.
            if (openCutter()) {
                loadSnippets(snippets);
            } else {
                finish();
                ToastUtil.showLongToast(this, R.string.durec_cut_video_open_failure);
            }
        }
    }

    /**
     * Runs only after the cutter opened: the player gets the source, the close and save listeners
     * and the snippet times, and then starts playing at once.
     */
    private void loadSnippets(ArrayList snippets) {
        this.videoPlayer = (PreviewVideoPlayer) findViewById(R.id.durec_trim_video_preview);
        videoPlayer.setVideoPath(videoPath);
        videoPlayer.setOnBackClickListener(new PreviewCloseListener(this));
        videoPlayer.setOnSaveBtnClickListener(new PreviewReadyListener(this));

        // A fresh list of pairs replaces the Snippet objects, so the player and the export work
        // from the same (start, end) values.
        this.snippets = new ArrayList();
        Iterator iterator = snippets.iterator();
        while (iterator.hasNext()) {
            SnippetVideosView.Snippet snippet = (SnippetVideosView.Snippet) iterator.next();
            this.snippets.add(snippet.asPair());
        }

        videoPlayer.setSnippetsTime(this.snippets);
        videoPlayer.setOnMediaControllerVisibilityListener(this);
        videoPlayer.setOnCompletionListener(new PreviewCompletionListener(this));
        checkActivityAlias();
        videoPlayer.play();
    }

    /**
     * Keeps the media controller clear of the navigation bar: with the bar shown it gets a bottom
     * margin of the bar height, otherwise a right margin of that same height; nothing changes if
     * the player returns no controller layout params.
     */
    private void checkActivityAlias() {
        int navBarHeight = AppUtils.getNavigationBarSize(DuRecorderApplication.getAppContext()).y;
        FrameLayout.LayoutParams mediaControllerLp = this.videoPlayer.getMediaControllerLayoutParams();
        if (mediaControllerLp != null) {
            if (AppUtils.isNavigationBarShown(this)) {
                mediaControllerLp.setMargins(0, 0, 0, navBarHeight);
            } else {
                mediaControllerLp.setMargins(0, 0, navBarHeight, 0);
            }
        }
    }

    /**
     * true keeps only the layout flags, so content is laid out behind the status and navigation
     * bars while they stay visible; false adds the hide and immersive flags, so both bars are
     * hidden.
     */
    private void setFullscreen(boolean fullscreen) {
        int systemUiVisibility;
        if (fullscreen) {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        this.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }

    /**
     * The bars follow the media controller: they are shown with it and hidden when it turns
     * INVISIBLE; any other value, such as GONE, leaves them as they are.
     */
    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            setFullscreen(true);
        } else if (visibility == View.INVISIBLE) {
            setFullscreen(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start resumePosition is still 0, so the position set up by loadSnippets is
        // kept.
        if (this.resumePosition > 0) {
            this.videoPlayer.pauseAt(this.resumePosition);
            if (this.wasPlayingOnPause) {
                this.videoPlayer.play();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here because onStop releases the player and the position would be lost. It is
        // the timeline position, which the seek of pauseAt in onStart expects.
        this.resumePosition = this.videoPlayer.playPosition;
        this.wasPlayingOnPause = this.videoPlayer.isPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.videoPlayer.stop();
    }

    @Override
    public void finish() {
        // The player is null when onCreate finishes before loadSnippets runs, as on an empty
        // snippet list or a source that failed to open.
        if (this.videoPlayer != null) {
            this.videoPlayer.pause();
        }
        super.finish();
    }

    /**
     * The processing flag makes repeated taps do nothing while a cut is running.
     */
    final void startExport() {
        if (!processing) {
            processing = true;
            // Looked up on each call, but inflateCuttingView inflates it only while the overlay
            // does not exist yet.
            processStub = (ViewStub) findViewById(R.id.durec_trim_process);
            // The source is checked again here because the file can be removed while the preview
            // is open; a missing file closes the screen with a toast.
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                inflateCuttingView();
                cuttingContainer.setVisibility(View.VISIBLE);
                videoPlayer.toggleController();
                List list = new ArrayList();
                for (Object aSnippets : snippets) {
                    Pair pair = (Pair) aSnippets;
                    // Each Integer pair becomes a Long pair for the cutter, e.g. (1000, 3000)
                    // becomes (1000L, 3000L).
                    Pair time = new Pair(Long.valueOf((long) ((Integer) pair.first).intValue()), Long.valueOf((long) ((Integer) pair.second).intValue()));
                    list.add(time);
                }

                mediaEditor.setCutRanges(list);
                mediaEditor.setListener(new PreviewExportCallback(this));
                // Playback is paused before start() so the preview does not keep running under the
                // progress overlay.
                pausePlayer();
                mediaEditor.setVolume(audioVolume);
                int cutError =  mediaEditor.start();
                // 3: not enough space, 4: output exceeds the maximum file size
                if (cutError == 3 || cutError == 4) {
                    stopPlayback();
                    trackSaveFailure();
                    cuttingProgress.setProgress(0);
                    cuttingContainer.setVisibility(View.GONE);
                    if (cutError == 3){
                        ToastUtil.showLongToast(R.string.durec_cut_video_no_space);
                    } else {
                        ToastUtil.showLongToast(R.string.durec_cut_video_max_file_size_tip);
                    }
                    finish();
                }
            } else {
                ToastUtil.showLongToast(getApplicationContext(), R.string.durec_video_not_found);
                finish();
            }
        }
    }

    /**
     * The output path is set even when opening the source fails. Its timestamp comes from the time
     * the screen opened, not from when the export starts.
     */
    private boolean openCutter() {
        mediaEditor = new VideoCutter();
        boolean res = mediaEditor.setSourcePath(videoPath);
        outputPath = createOutputPath();
        mediaEditor.setOutputPath(outputPath);
        return res;
    }

    /**
     * Names the file by local date and time to the second plus "_edited.mp4" inside the edit
     * directory, so two screens opened in the same second get the same output name.
     */
    private String createOutputPath() {
        String outputDir = VideoDirs.getVideoEditDir();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        String timeStamp = formatter.format(date);
        return outputDir + File.separator + timeStamp + "_edited" + ".mp4";
    }

    /**
     * Inflates the overlay on first use only: the container gets a touch listener and the cancel
     * button a click listener, and the progress view is kept so startExport can reset it.
     */
    private void inflateCuttingView() {
        if (cuttingContainer == null) {
            processStub.inflate();
            cuttingContainer = findViewById(R.id.share_cutting_container);
            cuttingContainer.setOnTouchListener(new PreviewTouchBlocker(this));
            cuttingCancel = cuttingContainer.findViewById(R.id.share_cutting_cancel);
            cuttingCancel.setOnClickListener(new PreviewClickListener(this));
            cuttingProgress = (CuttingProgressView) cuttingContainer.findViewById(R.id.share_cutting_progress);
        }
    }

    @Override
    public String getActivityAlias() {
        return "视频裁减预览";
    }

    /**
     * Local broadcast, so only receivers registered with LocalBroadcastManager in this process get
     * the new file path and its trimmed type.
     */
    final void sendVideoCreatedBroadcast(Context context, String videoPath) {
        Intent intent = new Intent("com.milelia.rec.screen.action.VIDEO_CREATED");
        intent.putExtra("video_type", "video_type_trimed");
        intent.putExtra("key_video_path", videoPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the change_home_tab action with tab index 0 over the same in-process broadcast
     * channel.
     */
    final void sendChangeHomeTabBroadcast(Context context) {
        Intent intent = new Intent("com.milelia.rec.screen.action.change_home_tab");
        intent.putExtra("key_tab", 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void pausePlayer(){
        videoPlayer.pause();
    }

    final void stopPlayback(){
        videoPlayer.stop();
    }

    final void trackSaveVideo(){
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video", "preview");
    }

    final void trackSaveCancel(){
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video_cancel", null);
    }

    final void trackSaveSuccess(){
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video_suc", null);
    }

    final void trackSaveFailure(){
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video_fail", null);
    }

    /**
     * logTimedEvent gets errorReason in the label position and the elapsed time as its value.
     */
    final void trackTrimSaveTime(long time, String errorReason){
        AnalyticsReporter.getInstance().logTimedEvent("trim_details", "trim_save_time", errorReason, time);
    }

    long startTimeMillis = 0;
}
