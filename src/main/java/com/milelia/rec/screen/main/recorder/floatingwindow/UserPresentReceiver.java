package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.screenrecorderpro.recscreennorootfree.R;

/**
 * Registered after a recording was stopped by the screen turning off: once the user unlocks the
 * device it tells them why the recording ended, then unregisters itself.
 */
class UserPresentReceiver extends BroadcastReceiver {
    final RecordCallback owner;

    UserPresentReceiver(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and the receiver stays registered.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // Unregistering first means only the first unlock shows the message. The receiver must
            // have been registered on this same context.
            owner.manager.context.unregisterReceiver(this);
            owner.showToastResource(R.string.durec_screen_off_record_stopped);
        }
    }
}
