/*
 * Second half of RecordCallback.adjustForOrientation, run 500 ms later. If the center is still
 * showing, it moves to the target point and fades back to full alpha over 200 ms. It then takes
 * menu angles for its new edge and closes the menu at once. When the little marker was shown, it
 * calls restoreCenterPosition.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

class RepositionTask implements Runnable {
    final RecordCallback owner;
    final int targetX;
    final int targetY;

    RepositionTask(RecordCallback owner, int targetX, int targetY) {
        this.owner = owner;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public void run() {
        if (owner.manager.centerView.isShowing()) {
            owner.manager.centerView.moveTo(targetX, targetY);
            owner.manager.centerView.getAnimator().alpha(1.0f).
                    setDuration(200L).start();
            owner.manager.updateRadialAngles();
            owner.manager.setRadialVisible(false);
            if (owner.manager.centerView.isLittleShown()) {
                owner.manager.restoreCenterPosition();
            }
        }
    }
}
