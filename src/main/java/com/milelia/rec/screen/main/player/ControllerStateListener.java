/*
 * Callback pair notified when the media controller is shown or hidden.
 */
package com.milelia.rec.screen.main.player;

public interface ControllerStateListener {

    void onControllerShown();

    void onControllerHidden();
}
