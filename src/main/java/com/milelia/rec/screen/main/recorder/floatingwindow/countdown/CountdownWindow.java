/*
 * Shows a centered, non-touchable overlay with a large number that counts down once per second,
 * then removes itself and notifies a listener. start() adds the view to the WindowManager and
 * shows the first number. CountdownTicker, posted on this view, decrements secondsLeft and fades
 * the text out, and CountdownAnimationListener shows the new number with a scale-in when the fade
 * ends. running and secondsLeft are shared with the ticker. For start(3), 3 shows at once, 2 at
 * about 1.0 s and 1 at about 2.0 s, and stop() runs at 2.8 s.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.countdown;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milelia.rec.screen.ui.FontTextView;
import com.screenrecorderpro.recscreennorootfree.R;

public class CountdownWindow extends FrameLayout {

    private CountdownListener listener;
    private TextView countdownText;
    private Animation scaleAnimation;
    private Animation alphaAnimation;

    /**
     * Package-visible so CountdownTicker can read and change them; secondsLeft is the number on
     * screen or about to replace it.
     */
    boolean running = false;
    int secondsLeft = 0;
    private Runnable tickRunnable = new CountdownTicker(this);

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    public CountdownWindow(Context context) {
        super(context);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = buildLayoutParams();
        initViews();
        initAnimations();
    }

    /**
     * A 200 ms fade of the current number; its listener calls updateText() when the fade ends.
     */
    final void fadeOutText() {
        countdownText.startAnimation(alphaAnimation);
    }

    /**
     * Shows secondsLeft and scales it up from nothing to full size around the view's center over
     * 500 ms.
     */
    final void updateText() {
        countdownText.setText(String.valueOf(secondsLeft));
        countdownText.startAnimation(scaleAnimation);
    }

    private WindowManager.LayoutParams buildLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Overlay window type from API 26 on, toast type on older releases.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touchable, so touches and keys go to the windows underneath while
        // the number is on screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The window is a square whose side comes from one dimension resource.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.durec_countdown_size);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.durec_countdown_size);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.durec_common_dialog_anim;
        return layoutParams;
    }

    private void initViews() {
        countdownText = new FontTextView(getContext());
        Resources resources = getResources();
        float textSize = resources.getDimensionPixelSize(R.dimen.durec_countdown_text_size);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int shadowRadius = resources.getDimensionPixelSize(R.dimen.durec_countdown_shadow_radius);
        // The shadow is offset by the radius to the right and twice the radius downward, so a
        // radius of 4 px gives dx 4 and dy 8.
        countdownText.setShadowLayer(shadowRadius, shadowRadius, shadowRadius * 2, resources.getColor(R.color.durec_shadow_color));
        countdownText.setTextColor(getResources().getColor(R.color.durec_colorPrimary));
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setAlpha(0.8f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(countdownText, layoutParams);
    }

    private void initAnimations() {
        scaleAnimation = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        alphaAnimation = new AlphaAnimation(1.f, 0.f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new CountdownAnimationListener(this));
    }

    /**
     * Calling start() again while running restarts the count at timeout without adding the view
     * twice. Removing the pending tick keeps a single tick chain queued. The first tick comes
     * after 800 ms, so its 200 ms fade ends at the one-second mark.
     */
    public synchronized void start(int timeout) {
        if (!running) {
            running = true;
            // Drops any animation left over from an earlier run before the view is shown again.
            countdownText.clearAnimation();
            countdownText.setVisibility(VISIBLE);
            windowManager.addView(this, layoutParams);
        }
        secondsLeft = timeout;
        removeCallbacks(tickRunnable);
        updateText();
        postDelayed(tickRunnable, 800);
    }

    /**
     * When the window is not running, only the queued tick is removed, and the listener still gets
     * onFinished on every call.
     */
    public synchronized void stop() {
        if (running) {
            running = false;
            countdownText.clearAnimation();
            countdownText.setVisibility(GONE);
            // The view is removed only while running, matching the single addView in start().
            windowManager.removeView(this);
        }
        removeCallbacks(tickRunnable);
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }
}
