package com.milelia.rec.screen;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.milelia.rec.screen.analytics.EventReporter;
import com.milelia.rec.screen.main.recorder.notification.RecordNotification;
import com.milelia.rec.screen.ui.notification.NotificationHelper;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;

public class DuReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            RecordLog.logInfo("DuReceiver",
                    "Received broadcast : Intent.ACTION_USER_PRESENT");
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            RecordLog.logInfo("DuReceiver", "Network state changed");
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            RecordLog.logInfo("DuReceiver",
                    "Device boot completed, start to reconnect push service");
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            RecordLog.logInfo("DuReceiver",
                    "Received broadcast : Intent.ACTION_PACKAGE_ADDED");
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            RecordLog.logInfo("DuReceiver", "Received broadcast : Intent.ACTION_MEDIA_MOUNTED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.milelia.rec.screen.action.MEDIA_MOUNT_STATE_CHANGED"));
            MediaFileUtils.startMediaScan();
        } else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
            RecordLog.logInfo("DuReceiver", "Received broadcast : Intent.ACTION_MEDIA_EJECT");
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("com.milelia.rec.screen.action.MEDIA_MOUNT_STATE_CHANGED"));
        } else if ("com.milelia.rec.screen.NOTIFICATION_CLICK".equals(action)) {
            RecordLog.logInfo("DuReceiver", "Received notification click action");
            dispatchTargetIntent(context, intent);
            boolean deleteByType = intent.getBooleanExtra("delete_by_type", false);
            boolean deleteByIdTag = intent.getBooleanExtra("delete_by_id_tag", false);
            RecordLog.logInfo("DuReceiver", "delete by id&tag:" + deleteByIdTag + "delete by tag:" + deleteByType);
            String notitfyTag = intent.getStringExtra("notification_tag");
            if (deleteByType) {
                RecordLog.logInfo("DuReceiver", "notification tag:" + notitfyTag);
                // delete by tag
                NotificationHelper.cancelByTag(context, notitfyTag);
                return;
            } else if (deleteByIdTag) {
                // delete by id & tag
                int notifyId = intent.getIntExtra("notification_id", -1);
                RecordLog.logInfo("DuReceiver", "notification id:" + notifyId + ", tag:" + notitfyTag);
                NotificationHelper.cancelByIdAndTag(context, notitfyTag, notifyId);
            }
        } else if ("com.milelia.rec.screen.NOTIFICATION_CLEAR_MANUALLY".equals(action)) {
            RecordLog.logInfo("DuReceiver", "Received notification clear action");
            dispatchTargetIntent(context, intent);
            String notifyTag = intent.getStringExtra("notification_tag");
            int notifyId = intent.getIntExtra("notification_id", -1);
            RecordLog.logInfo("DuReceiver", "cancel notificaiton, id=" + notifyId + ",tag=" + notifyTag);
            NotificationHelper.cancelByIdAndTag(context, notifyTag, notifyId);
        } else if ("action_pasta_alive".equals(action)) {
            RecordLog.logInfo("DuReceiver", "Received action for report pasta alive event");
            EventReporter.getInstance(context).reportAlive();
        } else if (!TextUtils.isEmpty(action)
                && action.contains("com.milelia.rec.screen.notification")) {
            RecordNotification.getInstance(context).handleAction(context, action);
        }

        DaemonService.start(context.getApplicationContext());
    }

    private void dispatchTargetIntent(Context context, Intent intent) {
        Class<?> cls = (Class<?>) intent.getSerializableExtra("target_class");
        RecordLog.logInfo("DuReceiver", "targetClass:" + cls);
        if (cls != null) {
            intent.setClass(context, cls);
            intent.setFlags(withoutUriGrants(intent.getFlags()));
            String targetAction = intent.getStringExtra("target_action");
            intent.setAction(targetAction);
            if (Activity.class.isAssignableFrom(cls)) {
                int flags = intent.getIntExtra("activity_flag", -1);
                RecordLog.logInfo("DuReceiver", "activity flags:" + flags);
                if (flags != -1) {
                    intent.setFlags(withoutUriGrants(flags));
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (Service.class.isAssignableFrom(cls)) {
                context.startService(intent);
            } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
                context.sendBroadcast(intent);
            } else {
                RecordLog.logInfo("DuReceiver", "Intent is wrong");
            }
        }
    }

    private static int withoutUriGrants(int flags) {
        return flags & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
