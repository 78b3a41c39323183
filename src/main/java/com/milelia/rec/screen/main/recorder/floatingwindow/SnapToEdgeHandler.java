/*
 * Drives a dragged center view against a target window. On drag start it enables refresh, closes
 * the radial menu and shows the view in full. On each move it repositions the menu and then tests
 * the overlap with windowHelper's area. Reaching enough overlap switches the view's style,
 * animates it onto the target's center and vibrates; leaving the area entirely restores the style
 * and cancels that animation. The atEdge flag records which side of that boundary the view is on,
 * and onCenterEnd uses it to choose between quitting or queuing a task, or snapping back to an
 * edge and animating the window out.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.WindowManager;

import com.milelia.rec.screen.main.recorder.floatingwindow.closebutton.IntersectResult;

// 拖动处理器：检测与目标窗口的相交情况，相交足够时以动画吸附到目标中心
class SnapToEdgeHandler implements CenterListener {
    final FloatingWindowManager host;
    /**
     * True while the view counts as inside the target. Only checkIntersection flips it, so a
     * partial overlap (neither enough nor none) leaves it unchanged in either direction.
     */
    boolean atEdge;
    boolean snapping;
    Runnable pendingAction;
    private ValueAnimator animator;

    SnapToEdgeHandler(FloatingWindowManager host){
        this.host =host;
        atEdge=false;
    }

    @Override
    public void onCenterStart(WindowManager.LayoutParams param) {
        host.setRefreshEnabled(true);
        if(host.radialMenu.isOpened()||host.radialMenu.isTransitioning()){
            host.radialMenu.close(false);
        }
        host.centerView.showFull();
        host.trackerHelper.onRecordMove();

    }

    @Override
    public void onCenterMove(final WindowManager.LayoutParams param) {
        // 投递到菜单视图的消息队列，先更新菜单位置，再进行相交计算
        host.radialMenu.post(new Runnable() {
            @Override
            public void run() {
                //Update Menu Button position
                host.radialMenu.updatePosition();
                //Check intersection after the position update
                checkIntersection(param);
            }
        });
    }

    public void checkIntersection(WindowManager.LayoutParams param){
        // The overlap is only evaluated while the helper exists and recordState equals 1;
        // otherwise atEdge keeps its last value.
        if(host.windowHelper ==null||host.recordState!= 1) {
            return;
        }

        IntersectResult result= host.windowHelper.checkIntersection(param);

        boolean intersectEnough=result==IntersectResult.INTERSECT_ENOUGH;

        boolean intersectNone=result==IntersectResult.NO_INTERSECT;

        if(atEdge && intersectNone){
            //The view has left the target area
            host.centerView.setNormalStyle(true);

            if (animator!=null){
                animator.cancel();
            }
            // atEdge is true in this branch, so the toggle sets it to false, just as the one below
            // sets it to true.
            atEdge=atEdge?false:true;
        }else if(!atEdge && intersectEnough){
            host.centerView.setNormalStyle(false);
            //The view is intersect enough with the close button
            snapToCenter();

            ScreenUtils.vibrateBriefly(host.context);

            atEdge=atEdge?false:true;
        }
    }

    private void snapToCenter() {
        // Example: a target at x 100 with width 200 has its center at 200, so a 60-wide view is
        // moved to x 170 to sit centered on it.
        int windowCenterX = host.windowHelper.getX() + host.windowHelper.getWidth() / 2;
        int windowCenterY = host.windowHelper.getY() + host.windowHelper.getHeight() / 2;

        int x = windowCenterX - host.centerView.getWidth() / 2;
        int y = windowCenterY - host.centerView.getHeight() / 2;

        int startX = host.centerView.getX();
        int startY = host.centerView.getY();
        Point startPoint = new Point(startX, startY);
        Point endPoint = new Point(x, y);
        animateTo(startPoint, endPoint);
    }



    private void animateTo(Point start, Point end) {
        animator = ValueAnimator.ofObject(new PointEvaluator(this), start, end);
        animator.addUpdateListener(new PositionUpdateListener(this));
        animator.addListener(new SnapAnimatorListener(this));
        // The snap lasts 100 ms. Keeping the animator in a field lets checkIntersection cancel it
        // if the view leaves mid-animation.
        animator.setDuration(100);
        animator.start();
        snapping = false;
    }

    @Override
    public void onCenterEnd(WindowManager.LayoutParams param) {
        // Dropped inside the target: quit at once if snapping is set, otherwise store a
        // ShowMoveStatTask in pendingAction; both paths report the lifetime.
        if (atEdge) {
            if (snapping) {
                host.quit();
            } else {
                pendingAction = new ShowMoveStatTask(this);
            }
            host.trackerHelper.reportLifetime();
        } else {
            host.setRefreshEnabled(false);
            host.centerView.snapToEdge();
            host.windowHelper.animateOut();
        }
    }
}
