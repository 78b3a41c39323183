/*
 * Closes the screenshot preview window, then schedules the caller's callback 50 ms later through
 * TaskExecutor, so the callback runs after the dismiss has been issued.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.screenshot;

import com.milelia.rec.screen.threadpool.TaskExecutor;

final class ScreenShotDismissRunnable
	implements Runnable
{
	final ScreenShotWindow window;

	final Runnable callback;

	ScreenShotDismissRunnable(ScreenShotWindow window, Runnable callback)
	{
		this.window = window;
		this.callback = callback;
	}

	public void run()
	{
		window.dismiss();
		TaskExecutor.runDelayed(new ScreenShotCallbackRunnable(this), 50);
	}
}
