/*
 * A FrameLayout that inflates a video surface and an overlay controller, passes play, pause, seek
 * and release calls on to the DuVideoView, and keeps the controller's seek bar, time labels and
 * play/pause icon in step with it. Player callbacks and controller events arrive through adapter
 * objects built with a reference to this view, and are passed on to whichever client listeners
 * have been set. Showing the controller refreshes progress and fades it in over 300 ms. It also
 * sends handler message 2 at once and, unless the timeout is 0, queues message 1 after the
 * timeout. playState is shared with the adapters: while it is 3 the reported position is pinned to
 * the duration, and a seek moves it to 4.
 */
package com.milelia.rec.screen.main.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.screenrecorderpro.recscreennorootfree.R;

public class BaseMediaPlayer extends FrameLayout
{
    private static final String TAG = BaseMediaPlayer.class.getSimpleName();
    protected MediaController mediaController;
    protected DuVideoView videoView;
    protected boolean controllerShown;
    protected boolean stopped;
    /**
     * True while the user drags the seek bar; the 200 ms refresh loop does not re-post itself then.
     */
    protected boolean seeking;
    /**
     * Starts at 2, the same value play() sets; the values 3 and 4 change how getCurrentPosition,
     * seekTo and showController behave.
     */
    protected int playState = 2;
    protected ControllerStateListener playStateListener;
    protected PlaybackCompleteListener completionListener;
    protected PlaybackErrorListener errorListener;
    protected ErrorListener infoListener;
    protected VisibilityListener visibilityListener;
    protected BackClickListener backClickListener;
    protected CutClickListener cutClickListener;
    protected ShareClickListener shareClickListener;
    protected ActionClickListener saveClickListener;
    private ObjectAnimator fadeAnimator;
    /**
     * Message 1 is posted with a delay by showControllerFor; message 2 is sent at once and removed
     * by stopProgressUpdates; MediaControlHandler, as this handler's callback, handles both.
     */
    protected Handler handler = new Handler(new MediaControlHandler(this));
    /**
     * Each adapter holds this view so callbacks from the container, the controller and the video
     * view can reach its fields and methods.
     */
    private OnTouchListener touchListener = new ControllerTouchListener(this);
    private MediaControllerListener controllerEventListener = new ControllerCallback(this);
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPreparedListener(this);
    private MediaPlayer.OnInfoListener videoInfoListener = new MediaInfoListener(this);
    private MediaPlayer.OnCompletionListener videoCompletionListener = new MediaCompletionListener(this);
    private MediaPlayer.OnErrorListener videoErrorListener = new MediaErrorListener(this);
    
    /**
     * Both shorter constructors chain into this one, so initViews runs once per instance whichever
     * constructor is used.
     */
    public BaseMediaPlayer(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        initViews();
    }
    
    public BaseMediaPlayer(Context paramContext)
    {
        this(paramContext, null);
    }
    
    public BaseMediaPlayer(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }
    
    private void initViews()
    {
        // Inflating with this view as root attaches the layout's children directly, which the
        // findViewById calls below rely on.
        inflate(getContext(), R.layout.durec_base_media_player, this);
        findViewById(R.id.container).setOnTouchListener(this.touchListener);
        this.videoView = ((DuVideoView) findViewById(R.id.video_view));
        // The video view keeps these in its own fields, so they stay in place across reopenVideo
        // and new paths.
        this.videoView.setOnPreparedListener(this.preparedListener);
        this.videoView.setOnInfoListener(this.videoInfoListener);
        this.videoView.setOnCompletionListener(this.videoCompletionListener);
        this.videoView.setOnErrorListener(this.videoErrorListener);
        this.mediaController = ((MediaController) findViewById(R.id.controller));
        this.mediaController.setMediaControllerListener(this.controllerEventListener);
    }
    
    public FrameLayout.LayoutParams getMediaControllerLayoutParams()
    {
        // Returns null instead of throwing when the layout has no controller.
        return this.mediaController != null ? (FrameLayout.LayoutParams) this.mediaController.getLayoutParams() : null;
    }
    
    public void setVideoPath(String paramString)
    {
        // A null or empty path is ignored and whatever source was loaded stays loaded.
        if (!TextUtils.isEmpty(paramString)) {
            this.videoView.setVideoPath(paramString);
        }
    }
    
    public void play()
    {
        // While the player is still preparing, start only records a target inside the video view,
        // yet playState is set to 2 either way.
        this.videoView.start();
        showController();
        this.playState = 2;
    }
    
    public void pause()
    {
        this.videoView.pause();
        // A timeout of 0 clears any pending message 1 and queues no new one.
        showControllerFor(0);
    }
    
    public void stop()
    {
        // After pausing, release stops and frees the MediaPlayer and gives up audio focus; the
        // video view then has no player until reopenVideo or a new path.
        this.videoView.pause();
        this.videoView.release();
        showControllerFor(0);
    }
    
    public void release()
    {
        // When a URI and surface exist, reopenVideo discards the current player and starts a new
        // asynchronous prepare, so the pause that follows only records a paused target.
        this.videoView.reopenVideo();
        this.videoView.pause();
        showController();
    }
    
    /**
     * Plays again from the start, as when a video launched from the notification loops.
     */
    public void replay()
    {
        seekTo(0);
        play();
    }

    public void pauseAt(int paramInt)
    {
        this.videoView.reopenVideo();
        // The reopened player is still preparing, so the video view keeps this position in
        // seekWhenReady instead of seeking.
        seekTo(paramInt);
        this.videoView.pause();
        showController();
    }
    
    public int getCurrentPosition()
    {
        int i = this.videoView.getCurrentPosition();
        // While playState is 3 the position reads as the full duration, e.g. 10000 for a 10 s
        // clip, whatever the player reports.
        if (this.playState == 3) {
            i = getDuration();
        }
        return i;
    }
    
    public int getDuration()
    {
        return this.videoView.getDuration();
    }
    
    public boolean isPlaying()
    {
        return this.videoView.isPlaying();
    }
    
    public void seekTo(int paramInt)
    {
        this.videoView.seekTo(paramInt);
        // Leaving state 3 for 4 stops getCurrentPosition from pinning the position to the
        // duration.
        if (this.playState == 3) {
            this.playState = 4;
        }
    }
    
    protected void updateProgress()
    {
        // Refreshes only the time labels; the seek bar is moved by updateBuffer.
        int i = getDuration();
        int j = getCurrentPosition();
        this.mediaController.updateTime(j, i);
    }
    
    /**
     * Called by the 200 ms refresh loop while playing: moves the seek bar along with playback.
     */
    protected void onTick()
    {
        updateBuffer();
    }

    protected void stopProgressUpdates()
    {
        this.handler.removeMessages(2);
    }

    protected void updateBuffer()
    {
        int i = getCurrentPosition();
        int j = this.videoView.getBufferPercentage();
        // The controller clamps both values to the seek bar's max before applying them.
        this.mediaController.updateProgress(i, j);
    }
    
    public void showController()
    {
        // Example: with playState 2 the timeout is 3000, so message 1 is queued 3 s later;
        // playState 3 or 4 gives 0, so nothing is queued.
        int state = this.playState;
        int timeout;
        if (state == 3)
        {
            timeout = 0;
        }
        else if (state == 4)
        {
            timeout = 0;
        }
        else
        {
            timeout = 3000;
        }

        showControllerFor(timeout);
    }
    
    public void showControllerFor(int paramInt)
    {
        // Progress and time are refreshed only when coming from hidden, just before the fade-in,
        // so the controller does not reappear with the values it had when hidden.
        if (!this.controllerShown)
        {
            updateProgress();
            updateBuffer();
            fadeInController();
        }

        updatePlayState();
        this.handler.sendEmptyMessage(2);
        // Removing message 1 before optionally posting it again restarts the timeout, so repeated
        // calls leave at most one pending message 1.
        this.handler.removeMessages(1);
        if (paramInt != 0)
        {
            Message localMessage = this.handler.obtainMessage(1);
            this.handler.sendMessageDelayed(localMessage, paramInt);
        }
    }
    
    public void toggleController()
    {
        if (this.controllerShown) {
            fadeOutController();
        }
    }
    
    protected void fadeInController()
    {
        // While any fade is running the call is ignored; e.g. showing within 300 ms of a fade-out
        // leaves controllerShown false.
        if ((this.fadeAnimator == null) || (!this.fadeAnimator.isRunning()))
        {
            this.controllerShown = true;
            this.mediaController.setVisibility(View.VISIBLE);
            if (this.visibilityListener != null) {
                this.visibilityListener.onVisibilityChanged(View.VISIBLE);
            }
            // Given a single value, ObjectAnimator animates from the current alpha, so a partly
            // faded controller continues from where it is.
            this.fadeAnimator = ObjectAnimator.ofFloat(this.mediaController, "alpha", new float[]{1.0F});
            this.fadeAnimator.setDuration(300L);
            this.fadeAnimator.start();
        }
    }
    
    private void fadeOutController()
    {
        if ((this.fadeAnimator == null) || (!this.fadeAnimator.isRunning()))
        {
            this.controllerShown = false;
            if (this.visibilityListener != null) {
                this.visibilityListener.onVisibilityChanged(View.INVISIBLE);
            }
            this.fadeAnimator = ObjectAnimator.ofFloat(this.mediaController, "alpha", new float[]{0.0F});
            this.fadeAnimator.setDuration(300L);
            // Visibility is left as it is here; only ControllerHideAnimatorListener, attached to
            // this animator, receives the end of the fade.
            this.fadeAnimator.addListener(new ControllerHideAnimatorListener(this));
            this.fadeAnimator.start();
        }
    }
    
    void updatePlayState()
    {
        // The icon follows the player's actual state, not playState.
        boolean bool = isPlaying();
        MediaController mediaController = this.mediaController;

        PlayState playState;
        if (bool == true)
            playState = PlayState.PLAY;
        else
            playState = PlayState.PAUSE;

        mediaController.setPlayState(playState);
    }
    
    protected void onDetachedFromWindow()
    {
        cancelFade();
        if (this.handler != null) {
            // A null token removes every queued message and callback, so no pending message 1 or 2
            // is handled after detaching.
            this.handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
    
    private void cancelFade()
    {
        if (this.fadeAnimator != null)
        {
            // Listeners are removed first because end() would otherwise deliver the end callback
            // to ControllerHideAnimatorListener during teardown.
            this.fadeAnimator.removeAllListeners();
            this.fadeAnimator.end();
            this.fadeAnimator.cancel();
            this.fadeAnimator = null;
        }
    }
    
    protected void togglePlayPause()
    {
        if (this.videoView.isPlaying()) {
            pause();
        } else {
            play();
        }
        updatePlayState();
        // After the switch, the client hears onControllerShown if playback is now running and
        // onControllerHidden otherwise.
        if (this.playStateListener != null)
        {
            if (isPlaying()) {
                this.playStateListener.onControllerShown();
            } else {
                this.playStateListener.onControllerHidden();
            }
        }
    }
    
    protected void seekAndUpdate(int paramInt)
    {
        seekTo(paramInt);
        // Updates the labels right away instead of waiting for the next show.
        updateProgress();
    }
    
    protected void notifyBackClick()
    {
        if (this.backClickListener != null) {
            this.backClickListener.onBackClick();
        }
    }
    
    protected void notifyCutClick()
    {
        if (this.cutClickListener != null) {
            this.cutClickListener.onCutClick();
        }
    }
    
    protected void notifyShareClick()
    {
        if (this.shareClickListener != null) {
            this.shareClickListener.onShareClick();
        }
    }
    
    protected void notifySaveClick()
    {
        if (this.saveClickListener != null) {
            this.saveClickListener.onActionClick();
        }
    }
    
    public void show()
    {
        showController();
    }
    
    public void setOnPlayStateChangeListener(ControllerStateListener stateListener)
    {
        this.playStateListener = stateListener;
    }
    
    public void setOnCompletionListener(PlaybackCompleteListener playbackCompleteListener)
    {
        this.completionListener = playbackCompleteListener;
    }
    
    public void setOnErrorListener(PlaybackErrorListener playbackErrorListener)
    {
        this.errorListener = playbackErrorListener;
    }
    
    public void setOnInfoListener(ErrorListener errorListener)
    {
        this.infoListener = errorListener;
    }
    
    public void setOnMediaControllerVisibilityListener(VisibilityListener visibilityListener)
    {
        this.visibilityListener = visibilityListener;
    }
    
    public void setOnBackClickListener(BackClickListener backClickListener)
    {
        this.backClickListener = backClickListener;
    }
    
    public void setOnCutVideoClickListener(CutClickListener cutClickListener)
    {
        this.cutClickListener = cutClickListener;
        // Registering any listener, even null, makes the matching controller button visible;
        // nothing in this class hides it again.
        if (this.mediaController != null) {
            this.mediaController.setCutBtnVisibility(View.VISIBLE);
        }
    }
    
    public void setOnShareVideoClickListener(ShareClickListener shareClickListener)
    {
        this.shareClickListener = shareClickListener;
        if (this.mediaController != null) {
            this.mediaController.setShareBtnVisibility(View.VISIBLE);
        }
    }
    
    public void setOnSaveBtnClickListener(ActionClickListener actionClickListener)
    {
        this.saveClickListener = actionClickListener;
        if (this.mediaController != null) {
            this.mediaController.setSaveBtnVisibility(View.VISIBLE);
        }
    }
}
