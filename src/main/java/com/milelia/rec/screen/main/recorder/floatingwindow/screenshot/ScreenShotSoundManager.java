/*
 * Plays the screenshot shutter sound through a static two-stream SoundPool on the ring stream. The
 * sample is loaded on the first play(), and that call plays it from SoundLoadListener once loading
 * completes. Later calls play the cached sample id directly.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.screenshot;

import android.media.AudioManager;
import android.media.SoundPool;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.HashMap;
import java.util.Map;

class ScreenShotSoundManager
{
	private static final Map sounds = new HashMap();
	
	private static final SoundPool soundPool = createSoundPool();
	
	static void play()
	{
		final Integer soundId = (Integer) sounds.get("kaka");
		if (soundId == null)
		{
			// The sound is played once loading completes
			soundPool.setOnLoadCompleteListener(new SoundLoadListener());
			int loadSoundID = soundPool.load(DuRecorderApplication.getAppContext(), R.raw.kaka, 1);
			sounds.put("kaka", loadSoundID);
		}
		else
		{
			playLoaded(soundId);
		}
	}
	
	static void playLoaded(int soundId)
	{
		// Left and right volume are 0.6, with priority 0, no loop and normal rate; SoundPool
		// returns 0 when playback fails, which the log records.
		int ret = soundPool.play(soundId, 0.6f, 0.6f, 0, 0, 1);
		RecordLog.logInfo("ScreenShotSoundManager", "Sound play result: " + ret);
	}
	
	private static SoundPool createSoundPool()
	{
		return new SoundPool(2, AudioManager.STREAM_RING, 0);
	}
}
