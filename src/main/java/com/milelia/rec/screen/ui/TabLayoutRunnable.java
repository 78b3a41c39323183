/*
 * Posted task that applies DuTabLayout's custom font to the layout's whole view tree.
 */
package com.milelia.rec.screen.ui;

class TabLayoutRunnable implements Runnable {
	final DuTabLayout tabLayout;

	TabLayoutRunnable(DuTabLayout tablayout) {
		tabLayout = tablayout;
	}

	@Override
	public void run() {
		tabLayout.applyFont(tabLayout);
	}
}
