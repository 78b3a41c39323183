package com.milelia.rec.screen;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.milelia.rec.screen.analytics.EventReporter;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.HomeActivity;
import com.screenrecorderpro.recscreennorootfree.R;

public class DaemonService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notication = createNotification(getApplicationContext());
        if (notication != null) {
            startForeground(2000, notication);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent intent2 = new Intent(getApplicationContext(), GrayService.class);
            startService(intent2);
        }

        EventReporter.getInstance(getApplicationContext()).reportAlive();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(getApplicationContext(), DaemonService.class);
        startService(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DaemonService.class);
        context.startService(intent);
    }

    static Notification createNotification(Context context) {
        Notification notication = null;
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.drawable.durec_gray_service_noti_icon);
            builder.setContentTitle(context.getString(R.string.app_name));

            Intent launcherIntent = new Intent(context, HomeActivity.class);
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(intent);
            notication = builder.build();

        } catch (NoSuchMethodError error) {
            AnalyticsReporter.getInstance().logError("进程保活时，创建透明通知异常", error);
        }
        return notication;
    }

    // Enters the foreground with the same notification, then removes it and stops itself.
    public static class GrayService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Notification notication = DaemonService.createNotification(getApplicationContext());
            if (notication != null) {
                startForeground(2000, notication);
            }

            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
