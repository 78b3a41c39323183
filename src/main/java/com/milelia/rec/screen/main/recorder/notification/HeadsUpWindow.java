/*
 * Shows a full-width floating notification with a thumbnail, a title and watch, share and delete
 * actions, all bound to one video path. Showing it arms a 5-second auto-dismiss posted on a
 * Handler, and touching it cancels that timer. TouchListener turns drags into swipes animated by
 * moveTo and animateSwipe; SlideAnimationListener then either dismisses the window or rearms the
 * timer. The touch fields (rawX, downX, offsetX, direction, velocityTracker) are shared state
 * written by TouchListener and read here. The action listeners act on the path, then post an
 * immediate dismissal and cancel notification 202.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindow;
import com.milelia.rec.screen.util.DeviceUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

public class HeadsUpWindow extends FloatingWindow {
    /**
     * Log tag shared by the listener classes in this package.
     */
    final static String TAG = HeadsUpWindow.class.getSimpleName();
    /**
     * Read by the watch, share and delete listeners, which only act when it is non-null.
     */
    String videoPath;

    /**
     * Field initializers (listeners, handler, hideRunnable) run after super(c) returns and before
     * this body, so createView and refreshContent below can already use them.
     */
    public HeadsUpWindow(Context c, Bitmap bitmap, String videoPath) {
        super(c);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content view must be set before refreshContent, which looks up the icon inside
        // contentView.
        setContentView(createView());
        refreshContent(bitmap, videoPath);
        layoutParams.windowAnimations = R.style.durec_heads_up_window_anim;

        // Caps the velocity computed on ACTION_UP in TouchListener.
        maxFlingVelocity = ViewConfiguration.get(c).getScaledMaximumFlingVelocity();
        screenWidth = c.getResources().getDisplayMetrics().widthPixels;
        // The float copy makes alpha math like offsetX / screenWidthPx a floating division; with
        // two ints, 540 / 1080 would be 0.
        screenWidthPx = screenWidth;
    }

    protected View createView() {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.durec_recorder_noti_layout, null);
        view.setBackgroundColor(Color.WHITE);

        bindContent(view);
        // Labels and listeners are paired by index, so watch, share and delete map to
        // watchListener, shareListener and deleteListener in that order.
        addActionButtons(view
                , new int[]{R.string.durec_recorder_rsl_noti_watch,
                        R.string.durec_common_share,
                        R.string.durec_common_delete}
                , new View.OnClickListener[]{watchListener,
                        shareListener,
                        deleteListener});
        // The root receives every tap and drag; TouchListener treats a touch that never picked a
        // direction as a watch click.
        view.setOnTouchListener(touchListener);
        return view;
    }

    private void bindContent(View root) {
        TextView title = root.findViewById(R.id.durec_cn_title);
        // Alpha 222 and 138 of 255 give black title and subtitle text at roughly 87% and 54%
        // opacity.
        title.setTextColor(Color.argb(222, 0, 0, 0));
        title.setText(R.string.durec_recorder_rsl_noti_title);
        TextView subTitle = root.findViewById(R.id.durec_cn_content);
        subTitle.setTextColor(Color.argb(138, 0, 0, 0));
        subTitle.setText(R.string.durec_recorder_rsl_noti_sub_title);
        // Half the status bar height goes above and below the content, so a 48 px status bar gives
        // 24 px on each side.
        int preferredHeight = DeviceUtils.getStatusBarHeight(context);
        View layout = root.findViewById(R.id.durec_cn_normal_layout);
        layout.setPadding(0, preferredHeight / 2, 0, preferredHeight / 2);

        TextView button = root.findViewById(R.id.durec_cn_small_button);
        button.setText(R.string.durec_recorder_rsl_noti_watch);
        // The small button runs the same watch action as the first action button.
        button.setOnClickListener(watchListener);

        root.findViewById(R.id.durec_cn_play).setVisibility(View.VISIBLE);
        root.findViewById(R.id.durec_cn_corner_mark).setVisibility(View.VISIBLE);
    }

    private void addActionButtons(View view, int[] strResIds, View.OnClickListener[] listeners) {
        // Null arrays add no buttons; arrays of different lengths throw before anything is
        // inflated.
        if (strResIds == null || listeners == null) {
            return;
        }
        if (strResIds.length != listeners.length) {
            throw new IllegalArgumentException("The length of action string resource array isn't equal to the lenght of listeners array");
        }
        LinearLayout buttonLayout = view.findViewById(R.id.buttons);
        for (int i = 0; i < strResIds.length; ++i) {
            // Each button is inflated without a parent and appended to the buttons layout in array
            // order.
            View button = LayoutInflater.from(context).inflate(R.layout.durec_noti_action_layout, null);
            TextView textView = button.findViewById(R.id.action_view);
            textView.setText(strResIds[i]);
            button.setOnClickListener(listeners[i]);
            buttonLayout.addView(button);
        }
    }

    private Bitmap bitmap;

    View.OnClickListener watchListener = new WatchClickListener(this);

    private View.OnClickListener deleteListener = new DeleteClickListener(this);

    private View.OnClickListener shareListener = new ShareClickListener(this);

    /**
     * The path is always replaced, even with null, which turns the actions into log-only calls; a
     * null bitmap leaves the previous icon in place.
     */
    public void refreshContent(Bitmap bitmap, String path) {
        this.videoPath = path;
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            ImageView imageView = contentView.findViewById(R.id.durec_cn_icon);
            imageView.setImageBitmap(this.bitmap);
        }
        RecordLog.logInfo(TAG, "Heads up window refresh content:" + describe());
    }

    /**
     * Cancels notification id 202 through the RecordNotification singleton built from the
     * application context.
     */
    final void sendDismissEvent() {
        RecordNotification.getInstance(context.getApplicationContext()).cancelNotification(202);
    }

    private Runnable hideRunnable = new HideRunnable(this);

    @Override
    public void show() {
        super.show();
        RecordLog.logInfo(TAG, "Heads up window show:" + describe());
        // Dismisses after 5000 ms unless a touch cancels the post first.
        scheduleAutoDismiss(5000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        RecordLog.logInfo(TAG, "Heads up window dismiss:" + describe());
        // Position and alpha are restored so that a swiped-away view reappears in place and opaque
        // the next time it is shown.
        resetPosition();
        // Handler.removeCallbacks drops every pending post of hideRunnable, however many
        // scheduleAutoDismiss queued.
        handler.removeCallbacks(hideRunnable);
    }

    private String describe() {
        return "path=" + videoPath + ", showing=" + isShowing();
    }

    private void resetPosition() {
        if (contentView != null) {
            contentView.setX(0);
            contentView.setY(0);
            contentView.setAlpha(1f);
        }
    }

    /**
     * Each call adds another post of the same runnable; a time of 0 dismisses on a later handler
     * turn, not synchronously.
     */
    final void scheduleAutoDismiss(int time) {
        handler.postDelayed(hideRunnable, time);
    }

    final void cancelAutoDismiss() {
        handler.removeCallbacks(hideRunnable);
    }

    private View.OnTouchListener touchListener = new TouchListener(this);
    // current touch position
    float rawX = 0;
    float rawY = 0;
    // down touch position
    float downX = 0;
    float downRawY = 0;
    /**
     * Id of the first pointer at ACTION_DOWN; its X velocity is read on ACTION_UP.
     */
    int pointerId;

    /**
     * Created with the constructing thread's Looper, which is where hideRunnable and therefore
     * dismiss run.
     */
    private Handler handler = new Handler();

    /**
     * Obtains the tracker lazily on first use and feeds it every touch event.
     */
    void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Fades and slides contentView together; the listener decides from toAlpha whether to dismiss or
     * rearm the timer.
     */
    final void animateSwipe(float fromX, float toX, float fromAlpha, float toAlpha) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, View.ALPHA, fromAlpha, toAlpha);
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, fromX, toX);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, xAnimator);
        set.addListener(new SlideAnimationListener(this, toAlpha));
        set.start();
    }

    // The fling velocity maximum
    int maxFlingVelocity;
    // Horizontal offset during swipe
    int offsetX;
    // Drag direction
    SlideDirection direction = SlideDirection.NONE;
    // Screen width in pixel
    public int screenWidth;
    // Screen width in pixel
    float screenWidthPx;
    // Velocity tracker for current interaction
    VelocityTracker velocityTracker;

    /**
     * Alpha falls linearly with distance. With screenWidthPx 1080, moving from offset 0 to 540
     * animates alpha from 1 to 0.5, and at 1080 or more both ends clamp to 0. Storing x as offsetX
     * makes the next move start where this one ends.
     */
    final void moveTo(int x) {
        float fromAlpha = 1 - Math.abs(offsetX) / screenWidthPx;
        float toAlpha = 1 - Math.abs(x) / screenWidthPx;
        fromAlpha = fromAlpha >= 0f ? fromAlpha : 0f;
        toAlpha = toAlpha >= 0f ? toAlpha : 0f;
        animateSwipe(offsetX, x, fromAlpha, toAlpha);
        offsetX = x;
    }

    /**
     * Posts an immediate dismissal, then releases the tracker; any IllegalStateException from
     * clearing or recycling it is swallowed.
     */
    final void resetTracking() {
        scheduleAutoDismiss(0);
        if (velocityTracker != null) {
            try {
                velocityTracker.clear();
                velocityTracker.recycle();
            } catch (IllegalStateException e) {
                // ignore
            }
        }
    }

}
