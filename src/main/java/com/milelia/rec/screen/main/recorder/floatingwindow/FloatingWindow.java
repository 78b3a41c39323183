/*
 * Base for overlay windows that sit above other apps through the system WindowManager. Each
 * instance owns one LayoutParams object: setters and moveTo edit it, and show pushes it to the
 * window manager. On the first call show adds contentView; afterwards it updates the layout, and
 * dismiss removes the view. The showing flag is the only record of whether the view is attached,
 * so setContentView must be called before the first show.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.milelia.rec.screen.util.RecordLog;

public abstract class FloatingWindow {

    static final String TAG = "FloatingWindow";

    public final Context context;
    public View contentView;
    /**
     * Obtained once from the constructor's context; show, refresh and dismiss all go through it.
     */
    private final WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    private boolean showing = false;
    /**
     * Keeps the window this many pixels away from the screen edges whenever setX, setY or moveTo
     * clamps a position.
     */
    private int edgeMargin = 0;

    public FloatingWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public int getX() {
        return layoutParams.x;
    }

    public int getY() {
        return layoutParams.y;
    }

    public void setX(int x) {
        // Clamps to [edgeMargin, screenWidth - edgeMargin - width]. For example, screen width
        // 1080, margin 20 and window width 200 give 20..860, so x -5 becomes 20 and x 900 becomes
        // 860. The change is not visible until show or refresh.
        layoutParams.x = Math.min(ScreenUtils.getScreenWidth(context) - edgeMargin - getWidth(), Math.max(edgeMargin, x));
    }

    public void setY(int y) {
        layoutParams.y = Math.min(ScreenUtils.getScreenHeight(context) - edgeMargin - getHeight(), Math.max(edgeMargin, y));
    }

    public void setWidth(int w) {
        layoutParams.width = w;
    }

    public void setHeight(int h) {
        layoutParams.height = h;
    }

    public void moveTo(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        // Same clamp as setX and setY, after which show applies the new position at once.
        layoutParams.x =  Math.min(ScreenUtils.getScreenWidth(context) - edgeMargin - getWidth(), Math.max(edgeMargin, x));
        layoutParams.y = Math.min(ScreenUtils.getScreenHeight(context) - edgeMargin - getHeight(), Math.max(edgeMargin, y));
        show();
    }

    public void setEdgeMargin(int edgeMargin) {
        this.edgeMargin = edgeMargin;
    }

    public void show() {
        RecordLog.logInfo(TAG, "the window isShowing: " + showing);
        // When the view is already attached, only the layout params are pushed; a failed update is
        // logged and the flag stays true.
        if (showing) {
            try {
                windowManager.updateViewLayout(contentView, layoutParams);
            } catch (Exception e) {
                RecordLog.logError(TAG, "window update position failed: " + e.getMessage());
            }
        } else {
            if (contentView == null) {
                throw new IllegalStateException("mContent can't be null, Please call setContentView(View v)");
            }
            try {
                windowManager.addView(contentView, layoutParams);
            } catch (Exception e) {
                RecordLog.logInfo(TAG, "window add failed: " + e.getMessage());
            }
            // Set after the add attempt whether or not addView threw, so later calls take the
            // update path.
            showing = true;
        }
    }

    /**
     * Unlike show, this does nothing when the window is not attached, so it never adds the view.
     */
    public void refresh() {
        if (showing) {
            try {
                windowManager.updateViewLayout(contentView, layoutParams);
            } catch (Exception e) {
                RecordLog.logWarn(TAG, "refresh failed: " + e.getMessage());
            }
        }
    }

    public void dismiss() {
        RecordLog.logInfo(TAG, "the window isShowing: " + showing);
        if (showing) {
            try {
                // removeViewImmediate detaches synchronously, so the view can be added again right
                // after.
                windowManager.removeViewImmediate(contentView);
            } catch (Exception e) {
                RecordLog.logWarn(TAG, "removeView error: " + e.getMessage());
            }
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    private WindowManager.LayoutParams createLayoutParams() {
        // Starts at 200 by 200 pixels until setWidth and setHeight override it. From Android O
        // onward overlays use TYPE_APPLICATION_OVERLAY; older versions use TYPE_TOAST.
        // NOT_TOUCH_MODAL lets touches outside the window reach what lies behind it, and
        // NOT_FOCUSABLE keeps key input with the app below.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(200,200,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Replaces the TRANSLUCENT format passed to the constructor.
        lp.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which the
        // clamping in setX and setY relies on.
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // 0 means no window animation when the overlay is added or removed.
        lp.windowAnimations = 0;
        return lp;
    }

    public int getWidth() {
        return layoutParams.width;
    }

    public int getHeight() {
        return layoutParams.height;
    }

}
