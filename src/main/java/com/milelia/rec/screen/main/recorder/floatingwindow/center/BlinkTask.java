/*
 * Toggles the time text between owner.hint and empty every 500 ms, reposting itself until hint is
 * null.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.center;

class BlinkTask implements Runnable {

	final FloatingCenterView owner;
	boolean shown;

	BlinkTask(FloatingCenterView owner) {
		this.owner = owner;
		this.shown = false;
	}

	@Override
	public void run() {
		if (owner.hint != null) {
			shown = !shown;
			owner.timeText.setText(shown ? owner.hint : "");
			owner.contentView.postDelayed(this, 500);
		}
	}
}
