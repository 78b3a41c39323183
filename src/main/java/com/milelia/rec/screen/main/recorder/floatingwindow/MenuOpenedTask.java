/*
 * Opens a guidance window positioned at the center of the record icon, reaching the manager
 * through the menu state listener.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.graphics.Point;

class MenuOpenedTask implements Runnable {
    final MenuStateListener listener;

    MenuOpenedTask(MenuStateListener menuListener) {
        this.listener = menuListener;
    }

    @Override
    public void run() {
        Point location = ScreenUtils.getViewCenter(listener.manager.recordIcon);
        new GuidanceWindow(listener.manager.context, location).show();
    }
}
