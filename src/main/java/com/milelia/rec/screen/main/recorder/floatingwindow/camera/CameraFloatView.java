/*
 * Shows the front-camera preview in a rounded card: a TextureView filled by CameraPreview, a black
 * tip overlay that hides once the camera reports it has opened, and a lazily built resize handle
 * overlay. Tapping the card toggles the handle, which hides itself 3 seconds after being shown
 * unless a touch on it is in progress. Dragging the handle scales the card's layout params by the
 * finger's movement, clamps them to min and max dimens, and reports each size to the
 * OnSizeChangeListener, with the final call flagged complete on release. startCamera and
 * stopCamera set the active flag and open or close the preview.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.camera;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.FontTextView;
import com.screenrecorderpro.recscreennorootfree.R;

// 摄像头显示的悬浮窗视图：容纳 TextureView，管理窗口大小调整手柄
public class CameraFloatView extends CardView implements CameraStateListener {
    private static final String TAG = CameraFloatView.class.getSimpleName();

    private final TextureView previewView;
    private CameraPreview cameraPreview;
    private OnSizeChangeListener sizeChangeListener;
    private boolean active;

    FrameLayout scaleHandleLayout;
    /**
     * Static, so every instance shares it. True means a pending auto-hide is ignored because the
     * handle is being touched or was already hidden.
     */
    static boolean scaleHandleShown = false;
    /**
     * Per-instance visibility that the card's click listener inverts on each tap.
     */
    boolean scaleHandleVisible = false;
    TextView tipView;

    // 延时后若手柄未在操作中则将其隐藏
    private Runnable hideHandleRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scaleHandleShown && scaleHandleLayout != null) {
                scaleHandleLayout.setVisibility(INVISIBLE);
                scaleHandleVisible = false;
            }
        }
    };

    public CameraFloatView(Context context) {
        this(context, null);
    }

    public CameraFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new TextureView(context);
        this.addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cameraPreview = new CameraPreview(context, previewView);
        cameraPreview.setStateListener(this);

        createTipView(context);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setScaleHandleVisibility(!scaleHandleVisible);
            }
        });
    }

    private void cancelHideHandle(View v) {
        v.removeCallbacks(hideHandleRunnable);
        scaleHandleShown = true;
    }

    private void scheduleHideHandle(View v) {
        scaleHandleShown = false;
        v.removeCallbacks(hideHandleRunnable);
        // Removing the callback first keeps a single hide pending, so each show restarts the 3000
        // ms countdown.
        v.postDelayed(hideHandleRunnable, 3000);
    }

    // 显示或隐藏缩放手柄；显示时按需创建并安排延时自动隐藏
    final void setScaleHandleVisibility(boolean visible) {
        scaleHandleVisible = visible;
        if (visible) {
            // The overlay is created and added only on the first show and is afterwards just
            // switched between VISIBLE and INVISIBLE, so hiding expects an earlier show to have
            // created it.
            if (scaleHandleLayout == null) {
                scaleHandleLayout = createScaleHandle();
                LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                p.width = LayoutParams.MATCH_PARENT;
                p.height = LayoutParams.MATCH_PARENT;
                this.addView(scaleHandleLayout, p);
            }
            scaleHandleLayout.setVisibility(VISIBLE);
            scheduleHideHandle(scaleHandleLayout);
        } else {
            scaleHandleLayout.setVisibility(INVISIBLE);
            cancelHideHandle(scaleHandleLayout);
        }
    }

    private FrameLayout createScaleHandle() {
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.setBackgroundResource(R.drawable.durec_camera_round_square_line);

        ImageView handle = new ImageView(getContext());
        handle.setBackgroundResource(R.drawable.durec_durec_camera_handle_bg);
        int padding = getResources().getDimensionPixelOffset(R.dimen.durec_float_camera_handle_padding);
        handle.setPadding(padding, padding, padding, padding);
        handle.setImageDrawable(getResources().getDrawable(R.drawable.durec_camera_size_change_arrow));
        handle.setLongClickable(false);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors from intercepting, so the whole drag reaches onScaleTouch.
                requestDisallowInterceptTouchEvent(true);
                onScaleTouch(v, event);
                return true;
            }
        });

        int handleSize = getResources().getDimensionPixelSize(R.dimen.durec_camera_handle_size);
        int handleLineWidth = getResources().getDimensionPixelOffset(R.dimen.durec_camera_handle_line_width);

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(handleSize, handleSize);
        p.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        p.rightMargin = handleLineWidth;
        p.bottomMargin = handleLineWidth;
        wrapper.addView(handle, p);

        return wrapper;
    }

    // 处理缩放手柄的触摸：按手指相对按下点的移动比例计算新窗口尺寸
    final void onScaleTouch(View v, MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // The slop is read once, on the first touch, and cached in the field.
        if (touchSlop == 0) {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            touchSlop = vc.getScaledTouchSlop();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = touchX;
                touchDownY = touchY;
                cancelHideHandle(scaleHandleLayout);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // needsLayoutSync splits a drag into two phases. The first move past the slop only
                // pins the layout params to the current size and calls onSizeMaxRequested; later
                // moves and the release resize. A release before passing the slop only does the
                // pin step.
                if (isEndAction(event.getActionMasked())
                        || !needsLayoutSync
                        || Math.abs(touchX - touchDownX) > touchSlop
                        || Math.abs(touchY - touchDownY) > touchSlop) {
                    if (needsLayoutSync) {
                        syncLayoutSize();
                        needsLayoutSync = false;
                    } else {
                        viewX = v.getX();
                        viewY = v.getY();

                        // Touch coordinates are relative to the handle, so adding its offset gives
                        // the finger's distance from the view's top-left, and the ratio of now to
                        // press gives the factor. Example: handle at 200, press at 20, finger at
                        // 64 gives 264 / 220 = 1.2.
                        scaleX = (touchX + viewX) / (touchDownX + viewX);
                        scaleY = (touchY + viewY) / (touchDownY + viewY);
                        // The larger of the two axis factors is applied to both sides, so width
                        // and height scale together.
                        scale = scaleX - scaleY > 0 ? scaleX : scaleY;

                        newWidth = scale * getWidth();
                        newHeight = scale * getHeight();

                        boolean isComplete = isEndAction(event.getActionMasked());
                        applyWindowSize(newWidth, newHeight, isComplete);
                        // On release the handle hides, the next drag starts again at the pin
                        // phase, the setting that startCamera checks is marked, and an analytics
                        // event is logged.
                        if (isComplete) {
                            setScaleHandleVisibility(false);
                            needsLayoutSync = true;
                            AppSettings.markKeepScreenOnShown();

                            trackAdjustEvent();
                        }
                    }
                }
                break;
        }
    }

    private void trackAdjustEvent() {
        AnalyticsReporter.getInstance().logEvent("record_details", "camera_adjust","");
    }

    private boolean isEndAction(int action) {
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE;
    }

    float touchDownX = 0f;
    float touchDownY = 0f;
    float touchX = 0f;
    float touchY = 0f;
    float touchSlop = 0f;

    float scaleX = 0f;
    float scaleY = 0f;
    float scale = 0f;
    float viewX = 0f;
    float viewY = 0f;
    float newWidth = 0f;
    float newHeight = 0f;

    boolean needsLayoutSync = true;

    private void syncLayoutSize() {
        // Copies the measured width and height into the layout params before any scaling is
        // applied.
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        lp.width = getWidth();
        lp.height = getHeight();
        setLayoutParams(lp);

        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeMaxRequested();
        }
    }

    private void applyWindowSize(float width, float height, boolean isComplete) {
        int maxWindowSize = getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_size_max);
        int minWindowSize = getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_size_min);

        // Each side is clamped on its own into [min, max]. Example with min 200 and max 600: 700
        // becomes 600 and 150 becomes 200. The values are then truncated to int.
        width = Math.min(width, maxWindowSize);
        width = Math.max(width, minWindowSize);

        height = Math.min(height, maxWindowSize);
        height = Math.max(height, minWindowSize);

        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) getLayoutParams();
        lp.width = (int) width;
        lp.height = (int) height;
        setLayoutParams(lp);

        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged((int) width, (int) height, isComplete);
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    private void createTipView(Context context) {
        tipView = new FontTextView(context);
        tipView.setText(R.string.durec_camera_window_opening);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.durec_camera_float_window_tip_text_size));
        tipView.setBackgroundColor(0xFF000000);
        tipView.setGravity(Gravity.CENTER);
        this.addView(tipView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setCurrentScreenOrientation(int currentScreenOrientation) {
        if (cameraPreview != null) {
            cameraPreview.onOrientationChanged(currentScreenOrientation);
        }
    }

    private void showOpeningTip() {
        tipView.setText(R.string.durec_camera_window_opening);
        tipView.setVisibility(VISIBLE);
    }

    public synchronized void startCamera() {
        active = true;
        // The tip covers the texture until onCameraOpened hides it.
        showOpeningTip();
        cameraPreview.open();
        // 尚未调整过窗口大小时显示缩放手柄
        if (!AppSettings.isKeepScreenOnShown()) {
            setScaleHandleVisibility(true);
        }
    }

    public synchronized void stopCamera() {
        // active is cleared before closing; the preview's close also broadcasts the closing and
        // closed states.
        active = false;
        cameraPreview.close();
    }

    @Override
    public void onCameraOpened() {
        // CameraPreview calls its listener from tasks run through TaskExecutor, so the view change
        // is posted to the UI thread.
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(GONE);
            }
        });
    }

    // 相机出错时在主线程更新提示
    @Override
    public void onCameraError() {
        TaskExecutor.runOnUiThread(new HideErrorRunnable(this));
    }

    @Override
    public void onCameraClosed() {
    }

    public boolean isActive() {
        return active;
    }
}
