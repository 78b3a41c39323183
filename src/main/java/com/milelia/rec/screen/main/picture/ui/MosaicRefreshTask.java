/*
 * Runnable that, when run, asks the given MosaicView to lay out again and then redraw.
 */
package com.milelia.rec.screen.main.picture.ui;

class MosaicRefreshTask implements Runnable {
    final MosaicView view;

    MosaicRefreshTask(MosaicView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
        view.invalidate();
    }
}
