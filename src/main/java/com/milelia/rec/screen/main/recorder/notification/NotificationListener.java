/*
 * Receives a finished Notification built by IconTarget.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.app.Notification;

interface NotificationListener {
    void onNotification(Notification notification);
}
