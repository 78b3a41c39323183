/*
 * Receiver that RecorderManager registers through LocalBroadcastManager. On the app's own
 * language-changed action, it asks the manager to send the current configuration locale to every
 * listener.
 */
package com.milelia.rec.screen.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LanguageChangeReceiver extends BroadcastReceiver {

    final RecorderManager manager;

    LanguageChangeReceiver(RecorderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The constant goes first so a null action simply fails the match.
        if ("com.milelia.rec.screen.LANGUAGE_CHANGED".equals(action)) {
            this.manager.notifyLanguageChanged();
        }
    }
}
