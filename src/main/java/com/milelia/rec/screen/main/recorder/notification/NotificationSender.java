/*
 * Posts each notification it receives to the system under the fixed id 202.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.app.Notification;
import android.app.NotificationManager;

class NotificationSender implements NotificationListener {
    final RecordNotification service;
    final NotificationManager notificationManager;

    NotificationSender(RecordNotification view, NotificationManager notificationManager) {
        this.service = view;
        this.notificationManager = notificationManager;
    }

    @Override
    public void onNotification(Notification notification) {
        try {
            // The fixed id means each post replaces the previous notification with that id.
            notificationManager.notify(202, notification);
        } catch (Exception ignored) {
        }
    }
}
