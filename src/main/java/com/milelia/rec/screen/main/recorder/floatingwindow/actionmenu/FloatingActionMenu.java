/*
 * Shows item views spread along a circular arc around an anchor view, inside their own system
 * overlay window with a dimming backdrop behind. Opening reads the anchor's center and computes
 * each item's target on the arc. It then sizes the overlay window to enclose all items and the
 * anchor, and either hands the items to the animator or pins them at their targets at once. The
 * animator reports progress through MenuEventForwarder into onOpening, onOpened, onClosing and
 * onClosed, which are the only methods that change state. open and close read that state to refuse
 * new animations while a transition runs.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.os.Build;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.milelia.rec.screen.main.recorder.floatingwindow.ScreenUtils;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.animator.ScatterAnimator;
import com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu.animator.WindowAnimator;
import com.milelia.rec.screen.util.RecordLog;

import java.util.Iterator;
import java.util.List;

public class FloatingActionMenu extends FrameLayout {

    private ViewCenterAnchor anchor;
    /**
     * Screen point the arc is built around; it is read again from the anchor on every open and
     * reused by the close animation.
     */
    private Point center;
    private int startAngle;
    private int endAngle;
    private int radius;
    private List items;
    private final WindowAnimator positioner;
    private WindowStateListener listener;
    /**
     * Starts CLOSED, so close does nothing until the menu has been opened.
     */
    private WindowState state = WindowState.CLOSED;
    final WindowManager windowManager;
    private final Backdrop backdrop;
    public static boolean debug = false; // 调试时为菜单显示蓝色背景

    public FloatingActionMenu(Context context, ViewCenterAnchor anchor, int startAngle, int endAngle, int radius,
                              List items, WindowAnimator positioner, WindowStateListener listener) {
        super(context);
        this.anchor = anchor;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.items = items;
        this.listener = listener;

        // 每个子项都必须有明确的宽高
        for(Object item : items) {
            // A zero size would give the item an empty box both in the window bounds and in its
            // FrameLayout params, so construction fails instead.
            MenuItem i = (MenuItem) item;
            if (i.width == 0 || i.height == 0) {
                throw new RuntimeException("Sub action views cannot be added without definite width and height.");
            }
        }

        // 初始化动画器
        this.positioner = positioner != null ? positioner : new ScatterAnimator();
        // The animator calls back through this forwarder; that is how an animated open or close
        // reaches the state callbacks below.
        this.positioner.setListener(new MenuEventForwarder(this));

        this.windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);

        // 初始化背景遮罩
        this.backdrop = new Backdrop(this, context);

        // 调试打开时添加蓝色背景
        if (debug) {
            this.setBackgroundColor(Color.BLUE);
        }
    }

    private WindowState getState() {
        return this.state;
    }

    /**
     * Unless the menu is OPENED, the layout and backdrop steps run on every call. With animate
     * set, items start stacked on the center and the animator moves them out, but during a running
     * transition nothing more happens. Without animation, items go straight to their targets and
     * onOpened runs at once.
     */
    public void open(boolean animate) {
        if (!this.isOpened()) {
            this.prepareLayout();
            this.backdrop.expand();
            if (animate) {
                if (!this.isOpening() && !this.isClosing()) {
                    this.placeItemsAtCenter();
                    this.positioner.show(center, items);
                }
            } else {
                this.placeItemsAtTargets();
                this.onOpened();
            }
        }
    }

    /**
     * Stacks every item on the arc center as the first frame of the open animation. Margins are
     * screen positions minus the window origin: with center (500, 800), window at (300, 600) and a
     * 100x100 item, the margins are (150, 150).
     */
    private void placeItemsAtCenter() {
        this.removeAllViews();
        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) this.getLayoutParams();
        for(int i = 0; i < items.size(); ++i) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(((MenuItem)items.get(i)).width, ((MenuItem)items.get(i)).height, Gravity.LEFT|Gravity.TOP);
            params.setMargins(center.x - windowParams.x - ((MenuItem)items.get(i)).width / 2,
                    center.y - windowParams.y - ((MenuItem)items.get(i)).height / 2, 0, 0);
            this.replaceView(((MenuItem)items.get(i)).view, params);
        }
    }

    /**
     * Puts each item at its arc target, turning the stored screen offset into a margin relative to
     * the window. onOpened calls this again, so the final layout does not depend on where the
     * animation left the views.
     */
    private void placeItemsAtTargets() {
        this.removeAllViews();
        WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) this.getLayoutParams();
        for(int i = 0; i < items.size(); ++i) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(((MenuItem)items.get(i)).width, ((MenuItem)items.get(i)).height, Gravity.LEFT|Gravity.TOP);
            params.setMargins(((MenuItem)items.get(i)).offsetX - windowParams.x, ((MenuItem)items.get(i)).offsetY - windowParams.y, 0, 0);
            ((MenuItem)items.get(i)).view.setLayoutParams(params);
            this.replaceView(((MenuItem)this.items.get(i)).view, params);
        }
    }

    /**
     * An animated close is dropped entirely while a transition runs, and the backdrop is left as
     * it is. Otherwise the backdrop shrinks right away, before the hide animation ends. A
     * non-animated close shrinks the window and switches to CLOSED directly.
     */
    public void close(boolean animate) {
        if (!this.isClosed()) {
            if (animate) {
                if (!this.isOpening() && !this.isClosing()) {
                    this.positioner.hide(center, items);
                } else {
                    return;
                }
            } else {
                this.collapseWindow();
                this.onClosed();
            }

            this.backdrop.collapse();
        }

    }

    /**
     * Moves the window's top-left corner to the anchor's center point. The layout params exist
     * only once the menu is in a window, through showAt or open.
     */
    public void updatePosition() {
        Point point = anchor.getCenterPoint();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        if (layoutParams == null) {
            RecordLog.logError("FloatingActionMenu", "You need call init() before this");
            return;
        }
        layoutParams.x = point.x;
        layoutParams.y = point.y;
        try {
            this.windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            RecordLog.logInfo("FloatingActionMenu", "update view position failed: " + e.getMessage());
        }
    }

    // 以下方法用于动态修改参数的

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    // 使用悬浮窗展示的方式

    public void showAt(int x, int y) {
        // Adds the menu as an invisible 1x1 window at (x, y). setVisibility hides the backdrop
        // too. A later open finds a parent and only updates this window's layout.
        this.setVisibility(INVISIBLE);
        WindowManager.LayoutParams wmParams = getDefaultSystemWindowParams();
        wmParams.height = 1;
        wmParams.width = 1;
        wmParams.x = x;
        wmParams.y = y;
        try {
            windowManager.addView(this, wmParams);
        } catch (Exception e) {
            RecordLog.logWarn("FloatingActionMenu", "init failed:" + e.getMessage());
            RecordLog.logWarn("FloatingActionMenu", "every init need release");
        }
    }

    public void removeFromWindow() {
        try {
            this.windowManager.removeView(this);
        } catch (Exception e) {
            RecordLog.logWarn("FloatingActionMenu", "release the window failed:" + e.getMessage());
        }
    }

    /**
     * The order matters: the arc needs the fresh center, and the window bounds need the item
     * offsets that the arc step writes.
     */
    private void prepareLayout() {
        this.center = anchor.getCenterPoint();
        this.layoutItemsOnArc();
        this.attachToWindow();
    }

    private int getHideViewGravity() {
        return Gravity.NO_GRAVITY;
    }

    /**
     * Removing first lets a view already in this frame be re-added with new params. A failed
     * removal is ignored, so the add still happens.
     */
    private void replaceView(View view, ViewGroup.LayoutParams params) {
        try {
            this.removeView(view);
        } catch (Exception e) {

        }
        this.addView(view, params);
    }

    /**
     * The first open adds the window. If showAt already attached it, only its size and position
     * change. Unlike the other window calls, errors here are not caught.
     */
    private void attachToWindow() {
        WindowManager.LayoutParams params = this.computeWindowBounds();
        if (this.getParent() == null) {
            this.windowManager.addView(this, params);
        } else {
            this.windowManager.updateViewLayout(this, params);
            RecordLog.logWarn("FloatingActionMenu", "悬浮菜单已经添加到 Window 上");
        }
    }

    private void collapseWindow() {
        try {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.getLayoutParams();
            params.height = 1;
            params.width = 1;
            this.windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            RecordLog.logWarn("FloatingActionMenu", "update view layout failed：" + e.getMessage());
        }
    }

    /**
     * Only the item views change; super is not called, so the frame's own enabled flag stays as it
     * was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.items != null) {
            Iterator<MenuItem> iterator = this.items.iterator();

            while(iterator.hasNext()) {
                MenuItem actionView = iterator.next();
                actionView.view.setEnabled(enabled);
            }

        }
    }

    /**
     * 计算能容纳所有子项和锚点的窗口边界
     */
    private WindowManager.LayoutParams computeWindowBounds() {
        WindowManager.LayoutParams params = getDefaultSystemWindowParams();

        // Bounding box of all item rectangles and the anchor window's rectangle, in screen pixels.
        // Example: items at (100, 200) and (300, 50), each 80x80, plus an anchor at (400, 300)
        // sized 120x120. This gives left 100, top 50, right 520 and bottom 420, so the window is
        // 420x370 at (100, 50).
        int right = 0;
        int bottom = 0;
        int left = 9999;
        int top = 9999;

        for (int i = 0; i < items.size(); i++) {
            int x = ((MenuItem) items.get(i)).offsetX;
            int y = ((MenuItem) items.get(i)).offsetY;
            if (x < left) {
                left = x;
            }

            if (y < top) {
                top = y;
            }

            if (x + ((MenuItem) items.get(i)).width > right) {
                right = x + ((MenuItem) items.get(i)).width;
            }

            if ((y + ((MenuItem) items.get(i)).height) > bottom) {
                bottom = y + ((MenuItem) items.get(i)).height;
            }
        }

        // The anchor's size and position come from its own window params, so the anchor view must
        // have been added through a WindowManager.
        WindowManager.LayoutParams layoutParams = this.anchor.getLayoutParams();
        int anchorX = layoutParams.x;
        int anchorY = layoutParams.y;

        if (anchorX < left) {
            left = anchorX;
        }

        if (anchorY < top) {
            top = anchorY;
        }

        if (anchorX + layoutParams.width > right) {
            right = anchorX + layoutParams.width;
        }

        if (anchorY + layoutParams.height > bottom) {
            bottom = anchorY + layoutParams.height;
        }

        params.width = right - left;
        params.height = bottom - top;
        params.x = left;
        params.y = top;

        return params;
    }

    /**
     * Places items at equal path distances along an arc that starts at startAngle and sweeps
     * endAngle - startAngle degrees. 0 degrees points right, and positive angles turn clockwise on
     * screen.
     */
    private void layoutItemsOnArc() {
        RectF oval = new RectF(this.center.x - this.radius, this.center.y - this.radius, this.center.x + this.radius, this.center.y + this.radius);
        Path path = new Path();
        path.addArc(oval, (float)this.startAngle, (float)(this.endAngle - this.startAngle));
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float measure = pathMeasure.getLength();
        // An open arc with more than one item is split into size - 1 gaps, so both ends get an
        // item. Otherwise the split is into size gaps, so a full circle does not put the first and
        // last item on one spot. Example: center (500, 500), radius 200, angles 0 to 90 and three
        // items give 2 gaps, with item centers near (700, 500), (641, 641) and (500, 700).
        int duration = Math.abs(this.endAngle - this.startAngle) < 360 && this.items.size() > 1 ? this.items.size() - 1 : this.items.size();

        for(int i = 0; i < this.items.size(); ++i) {
            float[] points = new float[]{0.0F, 0.0F};
            // getPosTan gives the point on the arc. Subtracting half the item size turns that
            // center into the top-left offset stored on the item.
            pathMeasure.getPosTan(measure * (float)i / (float)duration, points, (float[])null);
            ((MenuItem)this.items.get(i)).offsetX = (int)points[0] - ((MenuItem)this.items.get(i)).width / 2;
            ((MenuItem)this.items.get(i)).offsetY = (int)points[1] - ((MenuItem)this.items.get(i)).height / 2;
        }

    }

    /**
     * Wrap-content, non-focusable, and touches outside pass through. Top-left gravity makes x and
     * y screen offsets. The format is overridden after construction, and
     * ScreenUtils.disableMoveAnimation changes the params last.
     */
    static WindowManager.LayoutParams getDefaultSystemWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT|Gravity.TOP;
        ScreenUtils.disableMoveAnimation(params);
        return params;
    }

    public boolean isOpening() {
        return this.state == WindowState.OPENING;
    }

    public boolean isOpened() {
        return this.state == WindowState.OPENED;
    }

    public boolean isClosing() {
        return this.state == WindowState.CLOSING;
    }

    public boolean isClosed() {
        return this.state == WindowState.CLOSED;
    }

    public boolean isTransitioning() {
        return this.isClosing() || this.isOpening();
    }

    /**
     * Entered from the animator. While OPENING or CLOSING, open and close will not start another
     * animation.
     */
    final void onOpening() {
        this.state = WindowState.OPENING;
        if (this.listener != null) {
            this.listener.onOpening();
        }

    }

    /**
     * Runs at the end of an animated open, or directly for a non-animated one. It makes the menu
     * and backdrop visible, since showAt leaves them INVISIBLE, then re-places the items at their
     * targets.
     */
    final void onOpened() {
        this.setVisibility(VISIBLE);
        this.state = WindowState.OPENED;
        this.placeItemsAtTargets();
        if (this.listener != null) {
            this.listener.onOpened();
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.backdrop.setViewVisibility(visibility);
    }

    final void onClosing() {
        this.state = WindowState.CLOSING;
        if (this.listener != null) {
            this.listener.onClosing();
        }

    }

    /**
     * Shrinking the window here stops the closed menu from covering screen area once the hide
     * animation reports completion.
     */
    final void onClosed() {
        this.state = WindowState.CLOSED;
        this.collapseWindow();
        if (this.listener != null) {
            this.listener.onClosed();
        }
    }
}
