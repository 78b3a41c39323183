/*
 * Stage callbacks that the show and hide animator listeners fire at start and end.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

public interface WindowStateListener {

    void onOpened();

    void onOpening();

    void onClosed();

    void onClosing();
}
