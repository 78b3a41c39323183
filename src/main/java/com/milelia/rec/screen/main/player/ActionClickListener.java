/*
 * Single-method callback fired, without arguments, when an action is clicked.
 */
package com.milelia.rec.screen.main.player;

public interface ActionClickListener {

    void onActionClick();
}
