/*
 * Callback that CountdownWindow.stop() invokes when the countdown reaches zero or is stopped.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.countdown;

public interface CountdownListener {

    void onFinished();
}
