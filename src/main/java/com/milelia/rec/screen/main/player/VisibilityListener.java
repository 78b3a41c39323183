/*
 * Callback given a new visibility value; PlayerActivity maps it to system bar flags.
 */
package com.milelia.rec.screen.main.player;

public interface VisibilityListener {

    void onVisibilityChanged(int visibility);
}
