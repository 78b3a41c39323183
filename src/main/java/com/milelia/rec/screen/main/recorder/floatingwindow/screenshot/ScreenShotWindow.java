/*
 * Shows a full-screen floating preview of a just-taken screenshot that shrinks, fades and slides
 * away, gives feedback based on the ringer mode, and closes itself. show() builds the window on
 * the application context and schedules ScreenShotDismissRunnable after 700 ms. That delay equals
 * the 400 ms shrink plus the 300 ms slide of the content animation, and the caller's callback runs
 * 50 ms after the dismiss.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow.screenshot;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindow;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

public class ScreenShotWindow extends FloatingWindow
{	
	/**
	 * The animations start as soon as the view is built, before the window is shown. The cover
	 * fades from 0.5 to 0 over 400 ms. The image goes from alpha 0.5 to 0.2 and from scale 1 to
	 * 0.7 over 400 ms, then moves 2000 px up while fading to 0 over 300 ms.
	 */
	private View createContentView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.durec_screen_shot_window_content_layout, null);
		View cover = view.findViewById(R.id.durec_cover);
		cover.setVisibility(View.VISIBLE);
		cover.setAlpha(0.5f);
		cover.animate().alphaBy(-0.5f).setDuration(400).start();
		ImageView screenImage = (ImageView) view.findViewById(R.id.durec_screen_image);
		screenImage.setAlpha(0.5f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(screenImage, "alpha", 0.5f, 0.2f);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(screenImage, "scaleX", 1f, 0.7f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(screenImage, "scaleY", 1f, 0.7f);
		AnimatorSet shot = new AnimatorSet();
		shot.playTogether(alpha, scaleX, scaleY);
		shot.setDuration(400);
		ObjectAnimator toLeft = ObjectAnimator.ofFloat(screenImage, "translationY", -2000);
		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(screenImage, "alpha", 0.2f, 0);
		AnimatorSet translate = new AnimatorSet();
		translate.playTogether(toLeft, alpha1);
		translate.setDuration(300);
		AnimatorSet set = new AnimatorSet();
		// Because it is set on the outer AnimatorSet, this interpolator is applied to every child
		// animation.
		set.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
		set.playSequentially(shot, translate);
		set.start();
		return view;
	}

	public void setScreenshot(Bitmap bitmap)
	{
		ImageView imageView = (ImageView)contentView.findViewById(R.id.durec_screen_image);
		imageView.setImageBitmap(bitmap);
	}

	public static void show(Context context, Bitmap screenshot, Runnable callback)
	{
		ScreenShotWindow window = new ScreenShotWindow(context.getApplicationContext());
		window.setScreenshot(screenshot);
		window.show();
		playFeedback(context);
		ScreenShotDismissRunnable dismissRunnable = new ScreenShotDismissRunnable(window, callback);
		TaskExecutor.runDelayed(dismissRunnable, 700);
	}
	
	private static void playFeedback(Context context)
	{
		// The ringer mode selects the feedback: nothing when silent, a 200 ms vibration in vibrate
		// mode, and the shutter sound in any other mode.
		AudioManager audioManager = (AudioManager) context.getSystemService("audio");
		switch (audioManager.getRingerMode())
		{
		case AudioManager.RINGER_MODE_SILENT: 
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			Vibrator v = (Vibrator) context.getSystemService("vibrator");
			v.vibrate(200);
			break;
		default:
			ScreenShotSoundManager.play();
			break;
		}
	}

	private ScreenShotWindow(Context context)
	{
		super(context);
		setContentView(createContentView());
		// Window animations are turned off so only the content animates.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.windowAnimations = 0;
	}
}
