/*
 * Single-method callback fired when the back control is clicked.
 */
package com.milelia.rec.screen.main.player;

public interface BackClickListener {

    void onBackClick();
}
