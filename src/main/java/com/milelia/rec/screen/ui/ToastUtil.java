/*
 * Static helpers that show short or long toasts with the app's custom toast layout. Overloads
 * without a context use the application context from DuRecorderApplication. Resource IDs are
 * resolved to strings, and every path ends in showToastWithDuration.
 */
package com.milelia.rec.screen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.milelia.rec.screen.DuRecorderApplication;
import com.screenrecorderpro.recscreennorootfree.R;

public class ToastUtil {
	/**
	 * Uses the application context, so this can be called without an activity.
	 */
	public static void showToast(int resId) {
		showToast(DuRecorderApplication.getAppContext(), resId);
	}

	public static void showToast(String msg) {
		showToast(DuRecorderApplication.getAppContext(), msg);
	}


	public static void showLongToast(int resId) {
		showLongToast(DuRecorderApplication.getAppContext(), resId);
	}

	public static void showLongToast(String msg) {
		showLongToast(DuRecorderApplication.getAppContext(), msg);
	}


	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String msg) {
		showToastWithDuration(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, int resId) {
		showLongToast(context, context.getString(resId));
	}

	public static void showLongToast(Context context, String msg) {
		showToastWithDuration(context, msg, Toast.LENGTH_LONG);
	}


	/**
	 * Inflates the toast layout without a parent and sets the message on its FontTextView, so the
	 * layout must hold a FontTextView with that ID. Duration is expected to be Toast.LENGTH_SHORT
	 * or LENGTH_LONG.
	 */
	public static void showToastWithDuration(Context context, String msg, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.durec_toast_layout, null);
		FontTextView msgTextView = (FontTextView) view.findViewById(R.id.durec_toast_msg);
		msgTextView.setText(msg);
		// A new Toast is built on each call, so rapid calls queue one after another instead of
		// replacing the current toast.
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}

}
