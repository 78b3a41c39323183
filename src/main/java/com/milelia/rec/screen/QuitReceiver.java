/*
 * Handles the in-process quit broadcast for one BaseActivity. On the matching action, it sets the
 * activity's quitRequested flag and then finishes the activity.
 */
package com.milelia.rec.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class QuitReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    QuitReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. TextUtils.equals also accepts a null action without
        // throwing.
        if (!TextUtils.equals("com.milelia.rec.screen.action.QUIT_APP", intent.getAction())) {
            return;
        }
        ((BaseActivity) activity).quitRequested = true;
        activity.finish();
    }
}
