/*
 * Runs on any dismissal of the first-run prompt. It clears showingPrompt before starting the
 * system capture request, then stops the hand animation.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.content.DialogInterface;

class PromptDismissListener
	implements DialogInterface.OnDismissListener
{
	final DuRecordPermissionPromptActivity activity;

	PromptDismissListener(DuRecordPermissionPromptActivity activity)
	{
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog)
	{
		activity.showingPrompt = false;
		activity.requestScreenCapture();
		activity.stopHandAnimations();
	}
}
