/*
 * Runnable that starts DuRateActivity from the context given to RateHelper.
 */
package com.milelia.rec.screen.main.rate;

import android.content.Context;
import android.content.Intent;

final class StartRateActivityRunnable implements Runnable {

    final Context context;

    StartRateActivityRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(context, DuRateActivity.class);
        // Android requires a new-task flag when the context is not an activity, and the context
        // here can be any Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
