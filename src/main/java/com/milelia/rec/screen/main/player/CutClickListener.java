/*
 * Single-method callback fired when the cut control is clicked.
 */
package com.milelia.rec.screen.main.player;

public interface CutClickListener {

    void onCutClick();
}
