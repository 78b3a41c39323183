/*
 * Notified when a finger goes down on the bubble and when the touch ends.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

public interface DragListener {
    void onDragStart();

    void onDragEnd();
}
