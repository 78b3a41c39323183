/*
 * OK button of the first-run prompt. Dismissing the dialog fires PromptDismissListener, which
 * starts the capture request, and then the click is tracked.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.content.DialogInterface;

class PromptClickListener
	implements DialogInterface.OnClickListener
{
	
	final DuRecordPermissionPromptActivity activity;

	PromptClickListener(DuRecordPermissionPromptActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.trackEvent("authorization_click");
	}
}
