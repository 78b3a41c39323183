/*
 * Click handler for the backdrop layer: a tap anywhere on it closes the menu with its animation,
 * reached through the backdrop's menu reference.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

import android.view.View;

class BackdropClickListener implements View.OnClickListener {
    final Backdrop backdrop;
    final FloatingActionMenu menu;

    BackdropClickListener(Backdrop backdrop, FloatingActionMenu menu) {
        this.backdrop = backdrop;
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        this.backdrop.menu.close(true);
    }
}
