package com.milelia.rec.screen.main.recorder.floatingwindow;

class ActionCallback implements EdgeSnapCallback {
    final FloatingWindowManager manager;
    final Runnable endAction;

    ActionCallback(FloatingWindowManager manager, Runnable endAction) {
        this.manager = manager;
        this.endAction = endAction;
    }

    /**
     * Order: touch is enabled, then the caller's action runs, then the menu opens.
     */
    @Override
    public void onSnapComplete() {
        //Enable it to interact
        manager.centerView.setTouchEnabled(true);
        if (endAction != null) {
            endAction.run();
        }
        manager.radialMenu.open(true);
    }
}
