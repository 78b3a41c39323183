/*
 * Runnable that calls initViews on the activity held by the given CutInitRunnable.
 */
package com.milelia.rec.screen.main.videos.trim;

class CutActivityRefreshTask implements Runnable {
    final CutInitRunnable holder;

    CutActivityRefreshTask(CutInitRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.initViews(holder.activity);
    }
}
