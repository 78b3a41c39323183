/*
 * Rebuilds the notification later by calling attach when run.
 */
package com.milelia.rec.screen.main.recorder.notification;

class NotificationRefreshTask implements Runnable {
    final RecordNotification notification;

    NotificationRefreshTask(RecordNotification view) {
        this.notification = view;
    }

    @Override
    public void run() {
        notification.attach();
    }
}
