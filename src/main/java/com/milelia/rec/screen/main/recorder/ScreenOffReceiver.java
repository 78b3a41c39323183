/*
 * Listens for the system screen-off broadcast, which RecorderManager registers when a start is
 * scheduled. On that action it asks the manager to stop the recorder with reason code 5.
 */
package com.milelia.rec.screen.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {

    final RecorderManager manager;

    private String lastAction = null;

    ScreenOffReceiver(RecorderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        lastAction = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
            this.manager.onScreenOff();
        }
    }
}
