/*
 * Passes the animator's open and close progress to the menu's package-private callbacks. Those
 * callbacks update the menu's state, layout and window, then notify the external listener.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

class MenuEventForwarder implements WindowStateListener {
    final FloatingActionMenu menu;

    MenuEventForwarder(FloatingActionMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onOpened() {
        this.menu.onOpened();
    }

    @Override
    public void onOpening() {
        this.menu.onOpening();
    }

    @Override
    public void onClosed() {
        this.menu.onClosed();
    }

    @Override
    public void onClosing() {
        this.menu.onClosing();
    }
}
