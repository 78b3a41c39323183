/*
 * Runs the trim screen for one video. The path from the launch intent is opened in a VideoCutter
 * that writes to a timestamped file, and only after that is the layout set and further setup
 * handed to TaskExecutor through CutInitRunnable. The user marks snippets on a RangeSeekBar and
 * SnippetVideosView; preview sends the snippets and volume to PreviewActivity, while save turns
 * them into long ranges and starts the cutter behind a progress overlay. playState and the
 * progress poller tie together the play button, the needle cursor and periodic ticks.
 */
package com.milelia.rec.screen.main.videos.trim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.storage.VideoDirs;
import com.milelia.rec.screen.media.ThumbnailGrabber;
import com.milelia.rec.screen.media.VideoCutter;
import com.milelia.rec.screen.media.audio.AudioPreviewPlayer;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.CommonDialog;
import com.milelia.rec.screen.ui.CommonDialogBuilder;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.MessagePoller;
import com.milelia.rec.screen.util.PollTask;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * startPlayback moves playState from STATE_IDLE to STATE_RUNNING and pausePlayback moves it
     * back, each only from the other state, so repeated calls do nothing.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_RUNNING = 1;

    /**
     * Intent extra key that start writes and onCreate reads; a missing or empty value closes the
     * screen.
     */
    private static final String EXTRA_VIDEO_PATH = "extra_video_path";

    /**
     * Thumbnail grabber capped at 360 px wide. It is null until initThumbnailGrabber runs, which
     * is why pauseMedia, resumeMedia and onDestroy check it first.
     */
    ThumbnailGrabber previewPlayer;
    View playButton;

    /**
     * Created in openMedia before the layout exists; it supplies hasAudioTrack for the volume
     * button and performs the export in saveVideo.
     */
    VideoCutter cutter;
    String videoPath;

    TrimAdjustVideoView videoView;
    private View previewButton;
    private View saveButton;

    String outputPath;
    RangeSeekBar rangeSeekBar;
    int videoDuration;
    SnippetVideosView snippetView;
    private View videoContainer;
    private ViewStub shareCuttingStub;
    View shareCuttingView;
    CuttingProgressView cuttingProgress;
    private View cuttingCancelButton;
    private RangeSeekBarListener seekListener = new PreciseSeekListener(this);
    TextView seekOffsetView;
    TextView seekPositionView;
    View preciseSeekContainer;
    View preciseSeekTip;
    /**
     * Volume factor, where 1f means unchanged. The volume dialog shows it as progress volume * 100
     * on a 0..200 bar, and it is passed to both PreviewActivity and the cutter.
     */
    float volume = 1f;
    /**
     * Lets prepareEditing set up the seek bar range and the thumbnail strip only on its first
     * call.
     */
    private boolean initialized = false;
    int playState;
    /**
     * Poller that runs progressTicker during playback; startPlayback posts it, pausePlayback
     * cancels it, and onDestroy destroys it first.
     */
    MessagePoller progressTimer = new MessagePoller();
    PollTask progressTicker = new PlaybackTimerTask(this, 300, 200);
    private View.OnTouchListener touchListener = new CursorTouchListener(this);
    /**
     * saveVideo returns at once while this is true, so a second save request cannot start another
     * export.
     */
    boolean saving = false;
    long saveStartTime = 0;


    public static void start(Context context, String path) {
        Intent intent = new Intent(context, CutActivity.class);
        intent.putExtra(EXTRA_VIDEO_PATH, path);
        context.startActivity(intent);
    }


    /**
     * Each failure branch returns right after finish(), because finish only schedules closing and
     * the rest of onCreate would still run. setContentView happens only after openMedia succeeds,
     * so the layout is never built for a source the cutter could not open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showLongToast(getApplicationContext(), R.string.durec_cut_video_open_failure);
            finish();
            return;
        }
        videoPath = path;

        if (!openMedia()) {
            finish();
            ToastUtil.showLongToast(this, R.string.durec_cut_video_open_failure);
            return;
        }

        setContentView(R.layout.durec_cut_layout);
        TaskExecutor.execute(new CutInitRunnable(this));
    }


    @Override
    public String getActivityAlias() {
        return "视频剪切页";
    }

    /**
     * setVideoPath may throw IOException; previewPlayer is already assigned by then, so later
     * release calls still reach the grabber.
     */
    final void initThumbnailGrabber() throws IOException {
        previewPlayer = new ThumbnailGrabber();
        previewPlayer.setGrabMaxSmallWidth(360);
        previewPlayer.setVideoPath(videoPath);
    }

    /**
     * Throws and does not return null, so a wrong or already-consumed id fails right at the
     * lookup. This matters for the ViewStub: once inflated it leaves the view hierarchy, which is
     * why saveVideo caches shareCuttingStub and looks it up only while the field is null.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("id is incorrectly:" + id);
        }
        return v;
    }

    /**
     * Preview and save start disabled until setControlsEnabled sees more than one snippet. The
     * volume button is shown only when the cutter reports an audio track and is hidden otherwise.
     */
    final void initViews(Context context) {
        findViewById(R.id.durec_back).setOnClickListener(this);
        videoView = (TrimAdjustVideoView) findViewById(R.id.cut_videoview);
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
        }

        playButton = findViewById(R.id.cut_video_start);
        playButton.setOnClickListener(this);
        videoContainer = findViewById(R.id.cut_video_container);
        videoContainer.setOnClickListener(this);
        videoContainer.setOnTouchListener(touchListener);

        previewButton = findViewById(R.id.cut_preview);
        previewButton.setOnClickListener(this);
        previewButton.setEnabled(false);

        saveButton = findViewById(R.id.cut_save);
        saveButton.setOnClickListener(this);
        saveButton.setEnabled(false);
        rangeSeekBar = (RangeSeekBar) findViewById(R.id.cut_seekbar);
        videoView.setOnPreparedListener(new PlayerCallback(this));
        rangeSeekBar.addListener(seekListener);
        rangeSeekBar.setInteraction(new CutActivityCallback(this));
        snippetView = (SnippetVideosView) findViewById(R.id.cut_snippetvideosview);
        snippetView.setSnippetProxy(new CutTimelineAdapter(this));
        snippetView.addHelperItem(new CutAdapterObserver(this));
        preciseSeekContainer = findViewById(R.id.seek_precise_container);
        seekOffsetView = (TextView) findViewById(R.id.seek_offset);
        seekPositionView = (TextView) findViewById(R.id.seek_position);
        preciseSeekTip = findViewById(R.id.precise_seek_tip);
        // When this returns true, the cut_btn_tip view is shown and showTipView hides it again
        // after 5000 ms through HideViewTask.
        if (AppSettings.consumeCameraAccessFlag()) {
            showTipView(R.id.cut_btn_tip);
        }
        View volumeView = findViewById(R.id.volume_btn);
        if (cutter != null && cutter.hasAudioTrack()) {
            volumeView.setVisibility(View.VISIBLE);
            volumeView.setOnClickListener(this);
            return;
        }
        volumeView.setVisibility(View.GONE);
    }

    /**
     * Playback is paused and both decoders released first, so the AudioPreviewPlayer can play the
     * source on its own. The bar starts at volume * 100, so a volume of 1.0 puts it at 100, the
     * middle of the 0..200 range. The same player instance is shared by the preview, dismiss,
     * completion and error listeners.
     */
    private void showVolumeDialog() {
        pausePlayback();
        pauseMedia();
        final AudioPreviewPlayer cutter = new AudioPreviewPlayer();
        cutter.setSourcePath(videoPath);
        View content = View.inflate(this, R.layout.volume_dialog, null);
        final SeekBar seekBar = (SeekBar) content.findViewById(R.id.seekbar);
        seekBar.setMax(200);
        seekBar.setProgress((int) (volume * 100f));
        seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this, cutter));
        CommonDialog dialog = new CommonDialogBuilder(this).setCustomView(content).setMessage(R.string.durec_common_volume).setHeaderVisible(true).setCancelable(true).setNegativeButton(R.string.durec_common_preview, new PreviewToggleListener(this, cutter)).setPositiveButton(R.string.durec_common_confirm, new VolumeSaveClickListener(this, seekBar)).setOnDismissListener(new VolumeDialogDismissListener(this, cutter)).create();
        cutter.setOnCompletionListener(new PlayerPreparedListener(this, dialog));
        cutter.setOnErrorListener(new PlayerErrorListener(this, dialog));
        dialog.show();
    }

    final void showTipView(int id) {
        View tipView = findViewById(id);
        tipView.setVisibility(View.VISIBLE);
        tipView.postDelayed(new HideViewTask(this, tipView), 5000);
    }

    /**
     * Needs at least two snippets: a count of 1 disables both buttons and 2 enables them.
     * onBackPressed uses the same threshold and treats 1 or fewer as nothing to save.
     */
    final void setControlsEnabled(int snipCount) {
        if (snipCount > 1) {
            previewButton.setEnabled(true);
            saveButton.setEnabled(true);
            return;
        }
        previewButton.setEnabled(false);
        saveButton.setEnabled(false);
    }

    /**
     * Reads the duration from the video view, clears the seek bar thumbnails and sets its maximum
     * to that duration, then loads the thumbnail strip on TaskExecutor.
     */
    final void prepareEditing() {
        if (!initialized) {
            initialized = true;
            videoDuration = videoView.getDuration();
            rangeSeekBar.clearThumbnails();
            rangeSeekBar.setMax(videoDuration);
            TaskExecutor.execute(new ThumbnailStripLoader(this));
        }
    }

    /**
     * onStart reopens what onStop released, so the decoders are held only while the screen is
     * visible; onStop pauses playback before releasing so the button and poller are reset first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        resumeMedia();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pausePlayback();
        pauseMedia();
    }

    /**
     * The poller is destroyed first so no tick runs against released views; the null checks cover
     * an onCreate that finished early, before these were created.
     */
    @Override
    protected void onDestroy() {
        progressTimer.destroy();
        super.onDestroy();
        if (snippetView != null) {
            snippetView.clearCache();
        }
        if (previewPlayer != null) {
            previewPlayer.releaseThumbGrabber();
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Preview and save log after they act and volume logs before; back, play and container clicks
     * log nothing here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.durec_back) {
            onBackPressed();
        } else if (id == R.id.cut_preview) {
            openPreview();
            logPreview();
        } else if (id == R.id.cut_save) {
            saveVideo();
            logSaveVideo();
        } else if (id == R.id.cut_video_start) {
            startPlayback();
        } else if (id == R.id.cut_video_container) {
            onVideoContainerClick();
        } else if (id == R.id.volume_btn) {
            logEvent("volume_click");
            showVolumeDialog();
        }
    }

    /**
     * Stops playback and releases the decoders before leaving, then passes the path, the volume
     * and the snippet list under the key spelled preivew_snippet. Request code 0 lets
     * onActivityResult close this screen when the preview returns RESULT_OK.
     */
    private void openPreview() {
        pausePlayback();
        pauseMedia();
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("audio_volume", volume);
        intent.putParcelableArrayListExtra("preivew_snippet", this.snippetView.getSnippetsStartEndTime());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Acts only from STATE_IDLE. The needle is first moved to the left cursor, so playback always
     * restarts at the start of the selected range and not where it was paused.
     */
    private void startPlayback() {
        if (playState == 0) {
            playButton.setVisibility(View.INVISIBLE);
            rangeSeekBar.setCursorStatus(CursorStatus.NEEDLE);
            rangeSeekBar.setNeedleCursorValue(rangeSeekBar.getLeftCursorValue());
            videoView.seekTo(rangeSeekBar.getNeedleCursorValue());
            videoView.start();
            progressTimer.post(progressTicker);
            playState = STATE_RUNNING;
        }
    }

    private void onVideoContainerClick() {
        pausePlayback();
    }

    /**
     * Does nothing unless playback is running, so onStop, openPreview and showVolumeDialog can
     * call it without checking state.
     */
    private void pausePlayback() {
        if (playState == STATE_RUNNING) {
            rangeSeekBar.setCursorStatus(CursorStatus.NONE);
            playButton.setVisibility(View.VISIBLE);
            videoView.pause();
            progressTimer.cancel(progressTicker);
            playState = STATE_IDLE;
        }
    }

    /**
     * While the export overlay is visible, back never leaves: it cancels the cutter, or only hides
     * the overlay when there is no cutter. Otherwise it leaves directly when there is at most one
     * snippet item, and asks about saving when there are more.
     */
    @Override
    public void onBackPressed() {
        if (shareCuttingView != null && shareCuttingView.getVisibility() == View.VISIBLE) {
            if (cutter != null) {
                cutter.cancel();
            } else {
                shareCuttingView.setVisibility(View.GONE);
            }
        } else if (snippetView == null || snippetView.getAdapter().getItemCount() <= 1) {
            super.onBackPressed();
        } else {
            showSaveDialog();
        }
    }

    /**
     * The positive button is labelled save and the negative one give up; touching outside
     * dismisses the dialog, and DialogDismissListener runs on any dismissal.
     */
    private void showSaveDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitlePanelVisible(false);
        dialog.setHeaderVisible(false);
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) contentView.findViewById(R.id.emoji_icon)).setImageResource(R.drawable.durec_share_guide_dialog_img);
        contentView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.emoji_message)).setText(R.string.durec_cut_save_query);
        dialog.addContent(contentView);
        dialog.setPositiveButton(R.string.durec_cut_video_save, new CancelDialogListener(this));
        dialog.setNegativeButton(R.string.durec_cut_save_query_giveup, new ExitDialogListener(this));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.show();
    }

    /**
     * Ignored while saving is true, and the source file is checked again before export. pauseMedia
     * runs before cutter.start, so the decoders are released during the export. Return codes 3 and
     * 4 reopen them and reset and hide the overlay; any other code leaves the overlay up for
     * ExportListener.
     */
    final void saveVideo() {
        if (!saving) {
            if (shareCuttingStub == null) {
                shareCuttingStub = (ViewStub) findViewById(R.id.share_cutting_viewstub);
            }
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
                ToastUtil.showLongToast(getApplicationContext(), R.string.durec_video_not_found);
                return;
            }
            inflateCuttingView();
            shareCuttingView.setVisibility(View.VISIBLE);
            ArrayList<SnippetVideosView.Snippet> times = snippetView.getSnippetsStartEndTime();
            ArrayList<Pair<Long, Long>> ranges = new ArrayList();
            Iterator it = times.iterator();
            while (it.hasNext()) {
                SnippetVideosView.Snippet snip = (SnippetVideosView.Snippet) it.next();
                // Snippet bounds are Integers widened to long and kept in list order, for example
                // (1500, 4200) becomes (1500L, 4200L).
                ranges.add(new Pair(Long.valueOf((long) ((Integer) snip.first).intValue()), Long.valueOf((long) ((Integer) snip.second).intValue())));
            }
            cutter.setCutRanges(ranges);
            cutter.setListener(new ExportListener(this));
            pauseMedia();
            cutter.setVolume(volume);
            int ret = cutter.start();
            // 3: not enough storage, 4: output would exceed the maximum file size
            if (ret == 3 || ret == 4) {
                resumeMedia();
                logSaveFail();
                cuttingProgress.setProgress(0);
                shareCuttingView.setVisibility(View.GONE);
                if (ret == 3) {
                    ToastUtil.showLongToast(R.string.durec_cut_video_no_space);
                } else {
                    ToastUtil.showLongToast(R.string.durec_cut_video_max_file_size_tip);
                }
            }
        }
    }

    /**
     * The output path is set whether or not setSourcePath succeeds; the result reflects only that
     * call.
     */
    private boolean openMedia() {
        boolean result = false;
        cutter = new VideoCutter();
        if (cutter.setSourcePath(videoPath)) {
            result = true;
        }
        outputPath = createOutputPath();
        cutter.setOutputPath(outputPath);
        return result;
    }

    /**
     * Joins the edit directory, a separator, the current local time as yyyyMMdd_HHmmss and the
     * suffix _edited.mp4. It runs once, from openMedia, so every save from this screen targets the
     * same file.
     */
    private String createOutputPath() {
        String videoStorage = VideoDirs.getVideoEditDir();
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        sb.append(videoStorage);
        sb.append(File.separator);
        sb.append(timestamp);
        sb.append("_edited");
        sb.append(".mp4");
        return sb.toString();
    }

    /**
     * Inflates the export overlay only on first use and caches its cancel button and progress
     * view; later calls reuse them.
     */
    private void inflateCuttingView() {
        if (shareCuttingView == null) {
            shareCuttingStub.inflate();
            shareCuttingView = findViewById(R.id.share_cutting_container);
            shareCuttingView.setOnTouchListener(new BlockTouchListener(this));
            cuttingCancelButton = shareCuttingView.findViewById(R.id.share_cutting_cancel);
            cuttingCancelButton.setOnClickListener(new PlayButtonListener(this));
            cuttingProgress = (CuttingProgressView) shareCuttingView.findViewById(R.id.share_cutting_progress);
        }
    }

    /**
     * Releases both decoders without touching playState; resumeMedia undoes this through
     * startDecoder and reopenVideo.
     */
    private void pauseMedia() {
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    final void resumeMedia() {
        if (previewPlayer != null) {
            previewPlayer.startDecoder();
        }
        if (videoView != null) {
            videoView.reopenVideo();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process see it.
     */
    final void broadcastVideoCreated(Context context, String path) {
        Intent intent = new Intent("com.milelia.rec.screen.action.VIDEO_CREATED");
        intent.putExtra("key_video_path", path);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    final void sendHomeTabBroadcast(Context context) {
        Intent intent = new Intent("com.milelia.rec.screen.action.change_home_tab");
        intent.putExtra("key_tab", 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * All analytics events go to the trim_details category; most of these helpers pass no extra
     * value, while logSaveVideo passes trim.
     */
    final void logTrimClick() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "trim_click", null);
    }

    final void logClipDelete() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "clip_delete", null);
    }

    final void logDrag() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "drag", null);
    }

    final void logSlider() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "slider", null);
    }

    final void logTrimCancel() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "trim_cancel", null);
    }

    private void logPreview() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "preview_video", null);
    }

    private void logSaveVideo() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video", "trim");
    }

    final void logSaveCancel() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video_cancel", null);
    }

    final void logSaveSuccess() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video_suc", null);
    }

    final void logSaveFail() {
        AnalyticsReporter.getInstance().logEvent("trim_details", "save_video_fail", null);
    }

    final void logEvent(String tag) {
        AnalyticsReporter.getInstance().logEvent("trim_details", tag, null);
    }

    final void logSaveTime(long duration, String tag) {
        AnalyticsReporter.getInstance().logTimedEvent("trim_details", "trim_save_time", tag, duration);
    }
}
