/*
 * Four constants for the opening, opened, closing and closed stages, in cycle order.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.actionmenu;

enum WindowState {
    OPENING,
    OPENED,
    CLOSING,
    CLOSED
}
