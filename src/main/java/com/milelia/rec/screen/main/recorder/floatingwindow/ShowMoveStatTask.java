package com.milelia.rec.screen.main.recorder.floatingwindow;

/**
 * Defers the move analytics event.
 */
class ShowMoveStatTask implements Runnable {
    final SnapController owner;

    ShowMoveStatTask(SnapController snapController) {
        this.owner = snapController;
    }

    @Override
    public void run() {
        owner.manager.reportMove();
    }
}
