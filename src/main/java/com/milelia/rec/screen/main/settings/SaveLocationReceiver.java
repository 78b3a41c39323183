/*
 * Reacts to the mount-state broadcast by refreshing the owning fragment's summaries, then
 * re-announces the change through LocalBroadcastManager as a save-location event.
 */
package com.milelia.rec.screen.main.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

/**
 * 接收存储挂载状态变化的广播接收器。
 */
class SaveLocationReceiver extends BroadcastReceiver {

    final SettingsFragment owner;

    SaveLocationReceiver(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored, and TextUtils.equals also handles a null action.
        if (TextUtils.equals("com.milelia.rec.screen.action.MEDIA_MOUNT_STATE_CHANGED", intent.getAction())) {
            owner.updateSummaries();
            Intent locationEvent = new Intent("com.milelia.rec.screen.action.SAVE_LOCATION_CHANGED");
            // The local event goes out only after the summaries are refreshed.
            LocalBroadcastManager.getInstance(owner.getContext()).sendBroadcast(locationEvent);
        }
    }
}
