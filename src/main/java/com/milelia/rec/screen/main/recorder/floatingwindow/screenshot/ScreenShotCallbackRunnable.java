/*
 * Runs the caller's callback. ScreenShotDismissRunnable posts this 50 ms after it dismisses the
 * screenshot window.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.screenshot;

class ScreenShotCallbackRunnable
	implements Runnable
{
	final ScreenShotDismissRunnable runnable;

	ScreenShotCallbackRunnable(ScreenShotDismissRunnable screenshotdismissrunnable)
	{
		runnable = screenshotdismissrunnable;
	}

	public void run()
	{
		runnable.callback.run();
	}
}
