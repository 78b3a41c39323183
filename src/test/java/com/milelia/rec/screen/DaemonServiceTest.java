package com.milelia.rec.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.milelia.rec.screen.main.HomeActivity;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void runsInForegroundAndEveryBroadcastRestartsIt() {
        // Creates the service, then delivers one start command with flags 0 and startId 1.
        DaemonService service = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        // 2000 is the id the service uses for its foreground notification.
        assertEquals(2000, shadow.getLastForegroundNotificationId());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(service.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification must open HomeActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        // The app's own keep-alive action and the system's unlock broadcast must both restart the
        // service.
        for (String action : new String[]{"action_pasta_alive", Intent.ACTION_USER_PRESENT}) {
            // Clearing first means the assertion sees only the start caused by this broadcast.
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent(action));
            // Manifest receivers run on the main Looper, so the queue is drained before looking
            // for the start.
            shadowOf(Looper.getMainLooper()).idle();
            Intent restarted = shadowOf(app).getNextStartedService();
            assertNotNull(action, restarted);
            assertEquals(DaemonService.class.getName(), restarted.getComponent().getClassName());
        }
    }

    @Test
    public void mediaMountTellsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.milelia.rec.screen.action.MEDIA_MOUNT_STATE_CHANGED"));

        // Robolectric registers manifest receivers without their <data> schemes, so the system's
        // file: broadcast is handed to the receiver directly.
        new DuReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one local broadcast, so the mount is reported once. The daemon is also started
        // again.
        assertEquals(1, heard.size());
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
