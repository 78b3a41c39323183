/*
 * Image view in the floating control that shows either a looping recording animation or a stop
 * icon. recordingShown records which one is displayed, so pauseAnimation and resumeAnimation act
 * on the animation only while it is on screen.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.screenrecorderpro.recscreennorootfree.R;

public class RecordTimerView extends ImageView {
    private boolean animationEnabled = true;
    private final AnimationDrawable recordingAnimation;
    private boolean recordingShown;
    private final Drawable stopIcon;

    public RecordTimerView(Context context) {
        super(context);
        // The cast requires this drawable resource to be an animation list.
        recordingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.durec_float_rec_videos_anim);
        setImageDrawable(recordingAnimation);
        stopIcon = getResources().getDrawable(R.drawable.durec_float_rec_stop_selector);
    }

    public void showRecording() {
        recordingShown = true;
        setImageDrawable(recordingAnimation);
        if (animationEnabled) {
            recordingAnimation.start();
        }
    }

    public void showStopIcon() {
        recordingShown = false;
        setImageDrawable(stopIcon);
        // Stopped as well as replaced, so its frames stop advancing while the stop icon shows.
        recordingAnimation.stop();
    }

    public void resumeAnimation() {
        if (recordingShown) {
            recordingAnimation.start();
        }
    }

    public void pauseAnimation() {
        if (recordingShown) {
            recordingAnimation.stop();
        }
    }
}
