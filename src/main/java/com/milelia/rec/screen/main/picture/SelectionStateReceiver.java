/*
 * Clears the fragment's selection when the local clear-selection broadcast arrives; the fragment
 * registers this receiver in onCreate and unregisters it in onDestroy.
 */
package com.milelia.rec.screen.main.picture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class SelectionStateReceiver extends BroadcastReceiver {
    final PictureListFragment owner;

    SelectionStateReceiver(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignored unless owner.isAdded() holds, since clearing touches the fragment's buttons and
        // adapter.
        if (owner.isAdded() && TextUtils.equals(intent.getAction(), "com.milelia.rec.screen.action.CLEAR_BTN_STATE")) {
            owner.clearSelection();
        }
    }
}
