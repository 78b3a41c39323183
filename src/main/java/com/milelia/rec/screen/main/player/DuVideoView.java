/*
 * A SurfaceView that wraps one android.media.MediaPlayer at a time and exposes it through the
 * platform MediaPlayerControl interface. openVideo runs only once both a URI and a surface holder
 * exist; it drops any previous player, requests audio focus, wires the internal listeners and
 * prepares asynchronously. currentState tracks what the player has reached, while targetState
 * records what callers asked for. As a result, start, pause and seekTo calls made before the
 * player is playable are recorded (a seek in seekWhenReady) rather than sent to it. onMeasure fits
 * the view to the video's aspect ratio within the parent's constraints, and key, touch and
 * trackball input drive an optional platform media controller.
 */
package com.milelia.rec.screen.main.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.util.RecordLog;

import java.io.IOException;
import java.util.Map;

public class DuVideoView extends SurfaceView implements android.widget.MediaController.MediaPlayerControl
{
    /**
     * Set only by the one- and two-argument constructors; passed as the context to setDataSource.
     */
    Context context;
    private Uri videoUri;
    private Map headers;
    /**
     * Stays 0 until a video size is known; while either dimension is 0, onMeasure keeps the spec
     * sizes.
     */
    int videoWidth;
    int videoHeight;
    int videoSarNum;
    int videoSarDen;
    int surfaceWidth;
    int surfaceHeight;
    MediaPlayer.OnInfoListener infoListener;
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    int bufferPercentage;
    /**
     * Values set here: -1 after a failed open, 0 with no player, 1 while preparing, 3 after start,
     * 4 after pause; isInPlaybackState counts -1, 0 and 1 as not playable.
     */
    int currentState = 0;
    int targetState = 0;
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    private int audioSessionId;
    /**
     * A seek in ms requested before the player was playable; cleared by a new URI or by a seek
     * made while playable.
     */
    int seekWhenReady;
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this);
    MediaPlayer.OnPreparedListener internalPreparedListener = new VideoPreparedListener(this);
    private MediaPlayer.OnCompletionListener internalCompletionListener = new VideoCompletionListener(this);
    private MediaPlayer.OnInfoListener internalInfoListener = new VideoInfoListener(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new VideoErrorListener(this);
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new VideoBufferingListener(this);
    android.widget.MediaController mediaController;
    SurfaceHolder.Callback surfaceCallback = new VideoSurfaceCallback(this);

    /**
     * This constructor neither stores the context nor calls initVideoView; the two-argument
     * constructor does both after delegating here.
     */
    public DuVideoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }
    
    public DuVideoView(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
        this.context = paramContext;
        initVideoView();
    }
    
    public DuVideoView(Context paramContext)
    {
        super(paramContext);
        this.context = paramContext;
        initVideoView();
    }
    
    protected void onMeasure(int paramInt1, int paramInt2)
    {
        // With no video size, getDefaultSize(0, spec) gives the spec size for AT_MOST and EXACTLY,
        // and 0 for UNSPECIFIED.
        int i = getDefaultSize(this.videoWidth, paramInt1);
        int j = getDefaultSize(this.videoHeight, paramInt2);
        if ((this.videoWidth > 0) && (this.videoHeight > 0))
        {
            int k = View.MeasureSpec.getMode(paramInt1);
            i = View.MeasureSpec.getSize(paramInt1);
            int m = View.MeasureSpec.getMode(paramInt2);
            j = View.MeasureSpec.getSize(paramInt2);
            if ((k == MeasureSpec.EXACTLY) && (m == MeasureSpec.EXACTLY))
            {
                // Example: an exact 1080x1920 box and a 1280x720 video give 1280*1920 > 720*1080,
                // so the height becomes 720*1080/1280 = 607 (integer division) and the width stays
                // 1080.
                if (this.videoWidth * j < this.videoHeight * i)
                {
                    i = this.videoWidth * j / this.videoHeight;
                }
                else if (this.videoWidth * j > this.videoHeight * i)
                {
                    j = this.videoHeight * i / this.videoWidth;
                }

            }
            else if (k == MeasureSpec.EXACTLY)
            {
                // Only the width is fixed: the height follows the aspect ratio, unless an AT_MOST
                // limit would be exceeded, in which case the limit itself is used and the ratio is
                // not kept.
                int i4 = this.videoHeight * i / this.videoWidth;
                if ((m != MeasureSpec.AT_MOST) || (i4 <= j)) {
                    j = i4;
                }
            }
            else if (m == MeasureSpec.EXACTLY)
            {
                // Only the height is fixed: the width follows the aspect ratio, clipped to an
                // AT_MOST width limit.
                int i5 = this.videoWidth * j / this.videoHeight;
                if ((k == MeasureSpec.AT_MOST) && (i5 > i)) {
                    i5 = i;
                }
                i = i5;
            }
            else
            {
                // Neither is fixed: start from the video's own size, scale it down to fit an
                // AT_MOST height, then to fit an AT_MOST width, keeping the ratio at each step.
                int n = this.videoWidth;
                int i1 = this.videoHeight;
                if ((m == MeasureSpec.AT_MOST) && (i1 > j))
                {
                    n = this.videoWidth * j / this.videoHeight;
                    i1 = j;
                }
                if ((k == MeasureSpec.AT_MOST) && (n > i))
                {
                    i1 = this.videoHeight * i / this.videoWidth;
                    n = i;
                }
                i = n;
                j = i1;
            }

        }
        else
        {
            RecordLog.logInfo("DuLocalVideoView", "no size yet, just adopt the given spec sizes");
        }
        setMeasuredDimension(i, j);
    }

    public CharSequence getAccessibilityClassName()
    {
        // Reports itself as a VideoView to accessibility services.
        return VideoView.class.getName();
    }
    
    private void initVideoView()
    {
        this.videoWidth = 0;
        this.videoHeight = 0;
        // surfaceCallback receives the holder's lifecycle events; openVideo does nothing while
        // surfaceHolder is null.
        getHolder().addCallback(this.surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        this.currentState = 0;
        this.targetState = 0;
    }
    
    public void setVideoPath(String paramString)
    {
        setVideoURI(Uri.parse(paramString));
    }
    
    public void setVideoURI(Uri paramUri)
    {
        setVideoUri(paramUri, null);
    }
    
    public void setVideoUri(Uri paramUri, Map paramMap)
    {
        this.videoUri = paramUri;
        this.headers = paramMap;
        // A new source drops any seek queued for the old one before opening.
        this.seekWhenReady = 0;
        openVideo();
        requestLayout();
        invalidate();
    }
    
    public void release()
    {
        // Unlike releaseResources, this stops the player before releasing it and always clears
        // targetState; with no player it does nothing, not even abandon focus.
        if (this.mediaPlayer != null)
        {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            this.targetState = 0;
            ((AudioManager) DuRecorderApplication.getAppContext().getSystemService("audio")).abandonAudioFocus(null);
        }
    }
    
    final void openVideo()
    {
        // If the URI or the surface is missing nothing happens, and a later call is needed once
        // both exist.
        if ((this.videoUri != null) && (this.surfaceHolder != null))
        {
            // false keeps targetState, so a start or pause requested earlier survives the reopen.
            releaseResources(false);
            ((AudioManager) DuRecorderApplication.getAppContext().getSystemService("audio")).requestAudioFocus(null, 3, 1);
            try
            {
                this.mediaPlayer = new MediaPlayer();
                // The first session id is stored and given to every later player, so the audio
                // session stays the same across reopens; getAudioSessionId may already have filled
                // it in.
                if (this.audioSessionId != 0) {
                    this.mediaPlayer.setAudioSessionId(this.audioSessionId);
                } else {
                    this.audioSessionId = this.mediaPlayer.getAudioSessionId();
                }
                // Listeners are attached before setDataSource and prepareAsync so this player's
                // callbacks all reach the internal listeners.
                this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
                this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
                this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
                this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
                this.bufferPercentage = 0;
                this.mediaPlayer.setDataSource(this.context, this.videoUri, this.headers);
                this.mediaPlayer.setDisplay(this.surfaceHolder);
                this.mediaPlayer.setAudioStreamType(3);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
                // While in state 1, isInPlaybackState is false, so start, pause and seekTo only
                // record their requests.
                this.currentState = 1;
                attachMediaController();
            }
            catch (IOException | IllegalArgumentException localException)
            {
                RecordLog.logWarnWithThrowable("DuLocalVideoView", "Unable to open content: " + this.videoUri, localException);
                // Both states become -1, then the failure goes to the same internal error listener
                // the player uses, with what 1 and extra 0.
                this.currentState = -1;
                this.targetState = -1;
                this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            }
        }
    }
    
    public void setMediaController(android.widget.MediaController controller)
    {
        if (this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = controller;
        attachMediaController();
    }
    
    private void attachMediaController()
    {
        // Needs both a player and a controller, so it is called from openVideo and from
        // setMediaController, and wires things up for whichever arrives last; straight after
        // openVideo the state is 1, so the controller starts disabled.
        if ((this.mediaPlayer != null) && (this.mediaController != null))
        {
            this.mediaController.setMediaPlayer(this);
            View localView = this;
            // The controller is anchored to the parent view when there is one, otherwise to this
            // view.
            if ((getParent() instanceof View)) {
                localView = (View) getParent();
            }
            this.mediaController.setAnchorView(localView);
            this.mediaController.setEnabled(isInPlaybackState());
        }
    }
    
    public void setOnPreparedListener(
            MediaPlayer.OnPreparedListener paramOnPreparedListener)
    {
        this.preparedListener = paramOnPreparedListener;
    }

    public void setOnCompletionListener(
            MediaPlayer.OnCompletionListener paramOnCompletionListener)
    {
        this.completionListener = paramOnCompletionListener;
    }

    public void setOnErrorListener(
            MediaPlayer.OnErrorListener paramOnErrorListener)
    {
        this.errorListener = paramOnErrorListener;
    }

    public void setOnInfoListener(
            MediaPlayer.OnInfoListener paramOnInfoListener)
    {
        this.infoListener = paramOnInfoListener;
    }
    
    final void releaseResources(boolean paramBoolean)
    {
        if (this.mediaPlayer != null)
        {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            // currentState returns to 0; targetState is cleared only when asked to, which
            // openVideo never asks.
            this.currentState = 0;
            if (paramBoolean) {
                this.targetState = 0;
            }
            ((AudioManager) DuRecorderApplication.getAppContext().getSystemService("audio")).abandonAudioFocus(null);
        }
    }
    
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        if ((isInPlaybackState()) && (this.mediaController != null)) {
            toggleMediaControllerVisibility();
        }
        // Returning false leaves the event unconsumed, so the rest of the gesture is not delivered
        // to this view.
        return false;
    }
    
    public boolean onTrackballEvent(MotionEvent paramMotionEvent)
    {
        if ((isInPlaybackState()) && (this.mediaController != null)) {
            toggleMediaControllerVisibility();
        }
        return false;
    }
    
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        // back, volume, mute, menu, call and end-call keys are left to the default handling
        boolean bool = false;
        // bool is true for any key outside that group.
        if ((paramInt != 4) && (paramInt != 24) && (paramInt != 25) && (paramInt != 164) && (paramInt != 82) && (paramInt != 5) && (paramInt != 6)) {
            bool = true;
        } else {
            bool = false;
        }
        if ((isInPlaybackState()) && (bool) && (this.mediaController != null))
        {
            // Headset hook (79) and media play/pause (85) toggle playback: pausing shows the
            // controller and starting hides it.
            if ((paramInt == 79) || (paramInt == 85))
            {
                if (this.mediaPlayer.isPlaying())
                {
                    pause();
                    this.mediaController.show();
                }
                else
                {
                    start();
                    this.mediaController.hide();
                }
                return true;
            }
            if (paramInt == 126)
            {
                // Media play (126) only starts playback; if already playing, the key is still
                // consumed.
                if (!this.mediaPlayer.isPlaying())
                {
                    start();
                    this.mediaController.hide();
                }
                return true;
            }
            // Media stop (86) and media pause (127) only pause; the player is kept.
            if ((paramInt == 86) || (paramInt == 127))
            {
                if (this.mediaPlayer.isPlaying())
                {
                    pause();
                    this.mediaController.show();
                }
                return true;
            }
            // Any other allowed key toggles the controller and then still reaches the default
            // handling.
            toggleMediaControllerVisibility();
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }
    
    private void toggleMediaControllerVisibility()
    {
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }
    }
    
    public void start()
    {
        if (isInPlaybackState())
        {
            this.mediaPlayer.start();
            this.currentState = 3;
        }
        // The target is recorded even when the player is not yet playable.
        this.targetState = 3;
    }
    
    public void pause()
    {
        // Only a playing player is paused; targetState becomes 4 either way.
        if ((isInPlaybackState()) && (this.mediaPlayer.isPlaying()))
        {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }
        this.targetState = 4;
    }
    
    public void reopenVideo()
    {
        openVideo();
    }
    
    public int getDuration()
    {
        // -1 marks no playable player; see how MediaController.updateTime formats it.
        return isInPlaybackState() ? this.mediaPlayer.getDuration() : -1;
    }
    
    public int getCurrentPosition()
    {
        return isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0;
    }
    
    public void seekTo(int paramInt)
    {
        // Example: seekTo(5000) while preparing stores 5000; while playable it seeks now and
        // clears any stored value.
        if (isInPlaybackState())
        {
            this.mediaPlayer.seekTo(paramInt);
            this.seekWhenReady = 0;
        }
        else
        {
            this.seekWhenReady = paramInt;
        }
    }
    
    public boolean isPlaying()
    {
        return (isInPlaybackState()) && (this.mediaPlayer.isPlaying());
    }
    
    public int getBufferPercentage()
    {
        // bufferPercentage is reset to 0 on each openVideo.
        return this.mediaPlayer != null ? this.bufferPercentage : 0;
    }
    
    private boolean isInPlaybackState()
    {
        // Only a present player whose state is not -1, 0 or 1 counts as playable.
        return (this.mediaPlayer != null) && (this.currentState != -1) && (this.currentState != 0) && (this.currentState != 1);
    }
    
    public boolean canPause()
    {
        // The platform controller reads these three; pausing and seeking in both directions are
        // always offered.
        return true;
    }
    
    public boolean canSeekBackward()
    {
        return true;
    }
    
    public boolean canSeekForward()
    {
        return true;
    }
    
    public int getAudioSessionId()
    {
        if (this.audioSessionId == 0)
        {
            // With no session yet, a throwaway MediaPlayer is created just to obtain an id, and
            // openVideo later gives that id to the real player.
            MediaPlayer localMediaPlayer = new MediaPlayer();
            this.audioSessionId = localMediaPlayer.getAudioSessionId();
            localMediaPlayer.release();
        }
        return this.audioSessionId;
    }
}
