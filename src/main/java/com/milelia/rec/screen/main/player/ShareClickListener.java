/*
 * Single-method callback fired when the share control is clicked.
 */
package com.milelia.rec.screen.main.player;

public interface ShareClickListener {

    void onShareClick();
}
