package com.milelia.rec.screen.main.recorder.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milelia.rec.screen.util.RecordLog;

/**
 * Closes the prompt when the screen goes off; the request then ends without the failure tip.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    final DuRecordPermissionPromptActivity activity;

    ScreenStateReceiver(DuRecordPermissionPromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Logs every action received, not only screen off.
        RecordLog.logInfo("DuRecordPermissionPromptActivity", "screen state: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Set before finish so that the closing path already sees it as false.
            activity.showTipOnFail = false;
            activity.finish();
        }
    }
}
