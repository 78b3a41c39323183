package com.milelia.rec.screen.main.recorder.floatingwindow;

/**
 * Defers the drop on the close target until the snap animation ends.
 */
class ShowMoveStatTask implements Runnable {
    final SnapToEdgeHandler owner;

    ShowMoveStatTask(SnapToEdgeHandler snapController) {
        this.owner = snapController;
    }

    @Override
    public void run() {
        owner.host.quit();
    }
}
