/*
 * Callback taking a switch's checked state, implemented here by TouchSwitchListener.
 */
package com.milelia.rec.screen.main.settings;

public interface SwitchCheckListener {
    void onCheckedChanged(boolean checked);
}
