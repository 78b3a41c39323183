/*
 * Told by the animator end listeners once a bubble move or edge snap animation finishes.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

public interface EdgeSnapCallback {
    void onSnapComplete();
}
