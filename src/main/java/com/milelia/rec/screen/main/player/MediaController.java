/*
 * An overlay of back, cut, share, save and play/pause buttons, a seek bar and current/total time
 * labels, which reports clicks and seek gestures to the MediaControllerListener set on it. Its
 * owner pushes state in: setMaxProgress sizes the seek bar and marks it ready, updateProgress and
 * updateTime move the bar and labels, and setPlayState swaps the icon. Until setMaxProgress has
 * run, user drags are not forwarded and a finished drag snaps back to 0.
 */
package com.milelia.rec.screen.main.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.rec.screen.util.AppUtils;
import com.screenrecorderpro.recscreennorootfree.R;

public class MediaController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = MediaController.class.getSimpleName();
    private ImageView backButton;
    private ImageView cutButton;
    private ImageView shareButton;
    private ImageView saveButton;
    private ImageView playPauseButton;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private MediaControllerListener controllerListener;
    private Context context;
    /**
     * Stays false until setMaxProgress runs; gates forwarding of user seek changes.
     */
    private boolean ready = false;
    
    public MediaController(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        this.context = paramContext;
        initViews();
    }
    
    public MediaController(Context paramContext)
    {
        this(paramContext, null);
    }
    
    public MediaController(Context paramContext, AttributeSet paramAttributeSet)
    {
        this(paramContext, paramAttributeSet, 0);
    }
    
    private void initViews()
    {
        inflate(this.context, R.layout.durec_media_controller_layout, this);
        this.backButton = ((ImageView) findViewById(R.id.media_controller_back));
        this.backButton.setOnClickListener(this);
        this.cutButton = ((ImageView) findViewById(R.id.media_controller_cut));
        this.cutButton.setOnClickListener(this);
        this.shareButton = ((ImageView) findViewById(R.id.media_controller_share));
        this.shareButton.setOnClickListener(this);
        this.saveButton = ((ImageView) findViewById(R.id.media_controller_save));
        this.saveButton.setOnClickListener(this);
        this.playPauseButton = ((ImageView) findViewById(R.id.media_controller_start));
        this.progressBar = ((SeekBar) findViewById(R.id.media_controller_progress));
        this.currentTimeText = ((TextView) findViewById(R.id.media_controller_cur_time));
        this.totalTimeText = ((TextView) findViewById(R.id.media_controller_total_time));
        this.progressBar.setOnSeekBarChangeListener(this);
        this.playPauseButton.setOnClickListener(this);
    }
    
    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        // Only user-driven changes are forwarded, so setProgress calls from updateProgress do not
        // come back as seeks.
        if ((this.ready) && (paramBoolean) && (this.controllerListener != null)) {
            this.controllerListener.onProgressChanged(paramSeekBar, paramInt);
        }
    }
    
    public void onStartTrackingTouch(SeekBar paramSeekBar)
    {
        if (this.controllerListener != null) {
            this.controllerListener.onStartTracking(paramSeekBar);
        }
    }
    
    public void onStopTrackingTouch(SeekBar paramSeekBar)
    {
        // Before a max is known, a drag snaps back to 0 on release; onStopTracking is forwarded
        // anyway.
        if (!this.ready) {
            this.progressBar.setProgress(0);
        }
        if (this.controllerListener != null) {
            this.controllerListener.onStopTracking(paramSeekBar);
        }
    }
    
    public void onClick(View paramView)
    {
        // The callback names differ from the buttons: back goes to onPreviousClick, cut to
        // onNextClick, share to onRewindClick and save to onForwardClick.
        if ((paramView == this.playPauseButton) && (this.controllerListener != null)) {
            this.controllerListener.onPlayClick();
        } else if ((paramView == this.backButton) && (this.controllerListener != null)) {
            this.controllerListener.onPreviousClick();
        } else if ((paramView == this.cutButton) && (this.controllerListener != null)) {
            this.controllerListener.onNextClick();
        } else if ((paramView == this.shareButton) && (this.controllerListener != null)) {
            this.controllerListener.onRewindClick();
        } else if ((paramView == this.saveButton) && (this.controllerListener != null)) {
            this.controllerListener.onForwardClick();
        }
    }
    
    public void updateProgress(int paramInt1, int paramInt2)
    {
        int i = this.progressBar.getMax();
        // Both values are clamped to 0..max; e.g. with max 5000 a position of 6200 becomes 5000
        // and -1 becomes 0.
        paramInt1 = Math.min(i, Math.max(0, paramInt1));
        paramInt2 = Math.min(i, Math.max(0, paramInt2));
        this.progressBar.setProgress(paramInt1);
        this.progressBar.setSecondaryProgress(paramInt2);
    }
    
    public void setPlayState(PlayState paramPlayState)
    {
        // While playing, the button shows the pause image, offering the opposite action.
        this.playPauseButton.setImageResource(paramPlayState == PlayState.PLAY ? R.drawable.durec_media_controller_pause_selector : R.drawable.durec_media_controller_play_selector);
    }
    
    public void setMaxProgress(int paramInt)
    {
        this.progressBar.setMax(paramInt);
        this.ready = true;
    }
    
    @SuppressLint({"SetTextI18n"})
    public void updateTime(int paramInt1, int paramInt2)
    {
        // Current time is rounded and total time floored, and then current is capped at total:
        // 65600 of 65999 ms gives 66 and 65, so both show 65 s.
        int i = Math.round(paramInt1 / 1000.0F);
        int j = (int) Math.floor(paramInt2 / 1000.0F);
        int k = Math.min(i, j);
        // The one-hour check only chooses the form of the zero placeholder; non-zero values go to
        // AppUtils.formatDuration either way.
        String str1 = formatTime(k, paramInt2 >= 3600000);
        String str2 = formatDuration(j, paramInt2 >= 3600000);
        this.currentTimeText.setText(str1);
        this.totalTimeText.setText("/" + str2);
    }
    
    public void setCutBtnVisibility(int visibility)
    {
        this.cutButton.setVisibility(visibility);
    }
    
    public void setShareBtnVisibility(int visibility)
    {
        this.shareButton.setVisibility(visibility);
    }
    
    public void setSaveBtnVisibility(int visibility)
    {
        this.saveButton.setVisibility(visibility);
    }
    
    private String formatTime(int paramInt, boolean paramBoolean)
    {
        String str1 = paramBoolean ? "00:00:00" : "00:00";
        String str2 = str1;
        // Zero or negative seconds give the placeholder; e.g. a duration of -1 ms floors to -1 s
        // and shows as 00:00.
        if (paramInt > 0) {
            str2 = AppUtils.formatDuration(paramInt);
        }
        return str2;
    }
    
    private String formatDuration(int paramInt, boolean paramBoolean)
    {
        String str1 = paramBoolean ? "00:00:00" : "00:00";
        String str2 = str1;
        if (paramInt > 0) {
            str2 = AppUtils.formatDuration(paramInt);
        }
        return str2;
    }
    
    public void setMediaControllerListener(MediaControllerListener onMediaControllerListener)
    {
        this.controllerListener = onMediaControllerListener;
    }
}
