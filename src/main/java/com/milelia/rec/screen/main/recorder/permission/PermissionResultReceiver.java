/*
 * Local broadcast receiver for DuRecordPermissionManager. A permission result is passed to
 * handleResult(), and then waiting is cleared. Any other action, including the language-change
 * action in the same filter, is only logged as an error.
 */
package com.milelia.rec.screen.main.recorder.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelia.rec.screen.util.RecordLog;

final class PermissionResultReceiver
	extends BroadcastReceiver
{
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.milelia.rec.screen.SCREEN_RECORD_PERMISSION".equals(action))
		{
			DuRecordPermissionManager.handleResult(context, intent);
			DuRecordPermissionManager.waiting = false;
		}
		else
		{
			RecordLog.logError("DuRecordPermissionManager", "no such action :" + action);
		}
	}
}
