package com.milelia.rec.screen.main.recorder.floatingwindow.screenshot;

import android.media.SoundPool;

/**
 * Plays whatever sample finished loading, ignoring the load status.
 */
final class SoundLoadListener
	implements SoundPool.OnLoadCompleteListener
{
	public void onLoadComplete(SoundPool p, int sid, int s)
	{
		ScreenShotSoundManager.playLoaded(sid);
	}
}
