package com.milelia.rec.screen.main.rate.like;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.screenrecorderpro.recscreennorootfree.R;

/**
 * A star of the rate dialog: an icon over a DotsView burst. Liking it swaps the icon to the lit
 * star and plays the burst once.
 */
public class LikeButton extends FrameLayout {

    private final DotsView dotsView;
    private final ImageView icon;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotsView = new DotsView(context);
        // Added first, so the icon is drawn above the burst.
        addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.durec_rate_star_normal);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLiked(boolean liked) {
        icon.setImageResource(liked ? R.drawable.durec_rate_star_liked : R.drawable.durec_rate_star_normal);
        if (liked) {
            // Each call starts a new 400 ms run from 0, so liking again replays the burst.
            ObjectAnimator animator = ObjectAnimator.ofFloat(dotsView, DotsView.dotsProgress, 0f, 1f);
            animator.setDuration(400);
            animator.start();
        } else {
            // Unliking hides the burst at once.
            dotsView.setCurrentProgress(0f);
        }
    }
}
