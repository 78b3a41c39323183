/*
 * Full-screen activity that plays one video file, passed by path, and hosts its player controls.
 * onCreate validates the intent, picks the orientation from the video size, and wires
 * BaseMediaPlayer to listener objects that finish, trim, share or loop. onPause saves the position
 * and playing flag, and onStart restores them. While the activity is in front, an enabled floating
 * window is hidden unless a recording is active, and it is shown again on stop. The controller's
 * visibility switches the system bar flags, and closing can trigger a rate prompt.
 */
package com.milelia.rec.screen.main.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.rate.RateHelper;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;

public class PlayerActivity extends BaseActivity implements VisibilityListener {

    /**
     * Written by savePlayback and read by restorePlayback; together with resumePosition it records
     * where playback was left.
     */
    private boolean wasPlaying = false;
    /**
     * A value of 0 means there is nothing to restore.
     */
    private int resumePosition;
    /**
     * Set from the path extra; the listener classes read it for sharing, trimming and error
     * logging.
     */
    String videoPath;
    BaseMediaPlayer mediaPlayer;
    /**
     * Recording-active flag captured in onStart; while it is true the floating window is neither
     * hidden nor re-shown.
     */
    private boolean floatingShown = false;
    /**
     * isCenterVisible as read in onCreate; when it is false, both floating window steps are
     * skipped.
     */
    private boolean floatingEnabled = false;
    /**
     * isCameraWindowShown as read in onCreate; it is passed through when the window is shown
     * again.
     */
    private boolean floatingAllowed = false;
    /**
     * Value of the from extra; "notification" makes completion replay the video and allows the
     * rate prompt.
     */
    String sourceFrom;
    /**
     * Set by ActivityCutListener so that onDestroy skips the rate prompt after a trim.
     */
    boolean trimmed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode(true);
        setContentView(R.layout.durec_player_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        // Finishing from onCreate goes straight to onDestroy before mediaPlayer is assigned, which
        // is why onDestroy and finish() check it for null.
        if (intent == null) {
            finish();
            return;
        }

        String path = intent.getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        videoPath = path;
        sourceFrom = intent.getStringExtra("from");
        // Missing size extras default to 0x0, and 0 >= 0 selects landscape.
        setOrientationBySize(intent.getIntExtra("width", 0), intent.getIntExtra("height", 0));
        floatingEnabled = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCenterVisible();
        floatingAllowed = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCameraWindowShown();
        checkActivityAlias();

    }

    /**
     * Binds the player view, starts playback of videoPath and attaches the activity-side
     * listeners; the controller margins are set last.
     */
    private void checkActivityAlias() {
        mediaPlayer = (BaseMediaPlayer) findViewById(R.id.media_player);
        mediaPlayer.setVideoPath(videoPath);
        mediaPlayer.play();
        mediaPlayer.setOnMediaControllerVisibilityListener(this);
        mediaPlayer.setOnErrorListener(new ActivityErrorListener(this));
        mediaPlayer.setOnBackClickListener(new ActivityBackListener(this));
        mediaPlayer.setOnCutVideoClickListener(new ActivityCutListener(this));
        mediaPlayer.setOnShareVideoClickListener(new ActivityShareListener(this));
        mediaPlayer.setOnCompletionListener(new ActivityCompletionListener(this));
        adjustControllerMargins();
    }

    /**
     * Keeps the controller clear of the navigation bar, using the bar's y size in both cases. With
     * a 126-pixel bar, the margins are (0,0,0,126) at the bottom when the bar is shown, and
     * (0,0,126,0) on the right otherwise. Nothing changes if the controller has no layout params.
     */
    private void adjustControllerMargins() {
        int navigationBarSize = AppUtils.getNavigationBarSize(DuRecorderApplication.getAppContext()).y;
        FrameLayout.LayoutParams mediaControllerLayoutParams = mediaPlayer.getMediaControllerLayoutParams();
        if (mediaControllerLayoutParams != null) {
            if (AppUtils.isNavigationBarShown(this)) {
                mediaControllerLayoutParams.setMargins(0, 0, 0, navigationBarSize);
            } else {
                mediaControllerLayoutParams.setMargins(0, 0, navigationBarSize, 0);
            }
        }
    }
    /**
     * With true, only the layout flags are set, so the bars stay visible while content extends
     * under them. With false, the fullscreen, hide-navigation, immersive and low-profile flags are
     * added, which hides the bars.
     */
    private void setImmersiveMode(boolean immersive) {
        int visibility = !immersive
                ? View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
    @Override
    protected void onStart() {
        super.onStart();
        restorePlayback();
        syncFloatingWindow();
    }
    /**
     * Also called by ShareResultCallback after sharing; play() runs only if the player was playing
     * when its state was saved.
     */
    final void restorePlayback() {
        // A saved position of 0 skips both the seek and the resume.
        if (resumePosition > 0) {
            mediaPlayer.seekTo(resumePosition);
            if (wasPlaying) {
                mediaPlayer.play();
            }
        }
    }
    /**
     * Refreshes floatingShown, then hides the floating window while the player is in front, unless
     * a recording is active or the window was not enabled.
     */
    private void syncFloatingWindow() {
        floatingShown = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isRecordingActive();
        if (!floatingShown && floatingEnabled) {
            FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).hideWindow(true);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        savePlayback();
    }
    /**
     * Captures the position and playing flag before pausing, because isPlaying reports false
     * afterwards.
     */
    final void savePlayback() {
        resumePosition = mediaPlayer.getCurrentPosition();
        wasPlaying = mediaPlayer.isPlaying();
        mediaPlayer.pause();
    }

    /**
     * Counterpart of syncFloatingWindow: it re-shows the window with floatingAllowed and the
     * "player" tag, under the same conditions. The isCenterVisible check avoids showing a window
     * that is already up.
     */
    private void showFloatingWindow() {
        if (!floatingShown && floatingEnabled) {
            if (!FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCenterVisible()) {
                FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).showWithFlags(false, floatingAllowed, "player");
            }
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Skipped when isQuitRequested() reports true.
        if (!isQuitRequested()) {
            showFloatingWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // The rate prompt appears only for notification launches that did not go on to the
        // trimmer.
        if (!trimmed && TextUtils.equals(sourceFrom, "notification")) {
            RateHelper.showRatePromptIfNeeded(DuRecorderApplication.getAppContext());
        }
    }

    @Override
    public void finish() {
        // finish() releases the player early; onDestroy releases it again, so stop() has to
        // tolerate a second call.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        super.finish();
    }



    /**
     * Width not less than height gives landscape, for example 1920x1080 or a square 720x720, while
     * 1080x1920 gives portrait.
     */
    private void setOrientationBySize(int videoWidth, int videoHeight) {
        int orientation = (videoWidth >= videoHeight) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getWindow().getDecorView().invalidate();
        // The navigation bar's position can change with the configuration, so the margins are
        // recomputed.
        adjustControllerMargins();
    }
    @Override
    public void onVisibilityChanged(int visibility) {
        // A shown controller brings the system bars back and a hidden controller hides them; other
        // values such as GONE leave the flags unchanged.
        if (visibility == View.VISIBLE) {
            setImmersiveMode(true);
        } else if (visibility == View.INVISIBLE) {
            setImmersiveMode(false);
        }
    }

    @Override
    public String getActivityAlias() {
        return "player";
    }

    final void reportShare() {
        AnalyticsReporter.getInstance().logEvent("record_details", "share", "player");
    }
    final void reportTrim() {
        AnalyticsReporter.getInstance().logEvent("local_details", "trim_enter", "player");
    }
    /**
     * Entry point. NEW_TASK lets a non-activity context launch the activity, and CLEAR_TOP removes
     * activities above an existing PlayerActivity in its task. from decides the loop and rate
     * prompt behavior.
     */
    public static void start(Context context, String path, int width, int height, String from) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
