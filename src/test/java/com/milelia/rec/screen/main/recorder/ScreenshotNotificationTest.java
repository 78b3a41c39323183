package com.milelia.rec.screen.main.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milelia.rec.screen.AppState;
import com.milelia.rec.screen.SplashActivity;
import com.milelia.rec.screen.main.picture.picker.MediaPreviewActivity;
import com.milelia.rec.screen.main.storage.RecordMasterDirs;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.settings.AppSettings;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;

// Native graphics, so the saved file holds real JPEG bytes.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ScreenshotNotificationTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        // Shared app state is reset before the application is read, so nothing from an earlier
        // test leaks in.
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestStorage.mount();
    }

    /**
     * Runs only the main-looper tasks that are already due; it never moves the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last view the window manager holds is the one added most recently. With no windows this
     * throws.
     */
    private View topWindow() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().get(windows.getViews().size() - 1);
    }

    /**
     * Inflates the expanded layout into a throwaway parent just to reach its buttons. Every child
     * must have an action_view, and an unknown label fails the test.
     */
    private void click(Notification n, String label) {
        ViewGroup buttons = n.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView text = buttons.getChildAt(i).findViewById(R.id.action_view);
            if (label.equals(text.getText().toString())) {
                text.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Polls for up to 200 × 20 ms = 4 s. On timeout it returns quietly, and the caller's next
     * assertion reports the failure.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void screenshotIsSavedAsJpegAndItsNotificationPreviewsSharesDeletes() throws Exception {
        AppSettings.hideCameraGuide();
        Robolectric.buildActivity(SplashActivity.class).create();
        idle();

        // The capture result (the host's part) reaches the recorder's listeners.
        Bitmap shot = Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        new ScreenshotForwarder(RecorderManager.getInstance(app)).onResult(shot);
        // The file is saved off the main thread. Notification 203 is posted only after that, so it
        // signals that the save is done.
        await(() -> shadowOf(nm).getNotification(203) != null);

        File[] saved = new File(RecordMasterDirs.getScreenshotDir()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        File jpeg = saved[0];
        // Example of a matching name: 123456_654321_rmscr.jpg, which is six digits, six digits,
        // then the fixed suffix.
        assertTrue(jpeg.getName(), jpeg.getName().matches("\\d{6}_\\d{6}_rmscr\\.jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(jpeg)) {
            in.read(head);
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker. A PNG or raw dump would fail here.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // Width 108 shows the bitmap was stored without scaling.
        assertEquals(108, BitmapFactory.decodeFile(jpeg.getPath()).getWidth());

        Notification n = shadowOf(nm).getNotification(203);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Tapping the notification previews the screenshot.
        n.contentIntent.send();
        idle();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());

        click(n, "Share");
        assertNotNull(topWindow().findViewById(R.id.durec_share_list_recycle_view));
        // Share also dismisses notification 203.
        assertNull(shadowOf(nm).getNotification(203));

        // n is the object read before the cancel. Its button intents still fire.
        click(n, "Delete");
        // Delete only opens the confirm dialog. The file stays until pos_btn is pressed.
        assertTrue(jpeg.exists());
        topWindow().findViewById(R.id.pos_btn).performClick();
        await(() -> !jpeg.exists());
        assertFalse(jpeg.exists());
    }

    @Test
    public void failedCaptureIsToldOnceAndPostsNothing() throws Exception {
        AppSettings.hideCameraGuide();
        Robolectric.buildActivity(SplashActivity.class).create();
        idle();

        new ScreenshotForwarder(RecorderManager.getInstance(app)).onResult(null);
        // Nothing is posted on failure, so there is no condition to wait on. A fixed 200 ms lets
        // the background attempt finish.
        Thread.sleep(200);
        idle();
        // Exactly one toast, so the failure is reported once and only once.
        assertEquals(1, ShadowToast.shownToastCount());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.durec_toast_msg);
        assertEquals(app.getString(R.string.durec_save_screenshot_error), toast.getText().toString());
        assertNull(shadowOf(nm).getNotification(203));
    }
}
