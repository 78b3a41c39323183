package com.milelia.rec.screen.ui.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

/**
 * Cancels the app's notifications by tag, or by tag and id.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /** Cancels every shown notification of this app that carries tag. */
    public static void cancelByTag(Context context, String tag) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications needs API 23. Below it this method cancels nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification sbn : nm.getActiveNotifications()) {
                // A null tag matches only untagged notifications.
                if (tag == null ? sbn.getTag() == null : tag.equals(sbn.getTag())) {
                    nm.cancel(sbn.getTag(), sbn.getId());
                }
            }
        }
    }

    public static void cancelByIdAndTag(Context context, String tag, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only an exact tag-and-id match. If no such notification is shown, nothing
        // happens.
        nm.cancel(tag, id);
    }
}
