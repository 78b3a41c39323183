package com.milelia.rec.screen.main.picture.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.main.picture.PictureEditActivity;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    private Application app;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        first = png("first.png");
        second = png("second.png");
    }

    private File png(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // A real 20 x 30 PNG is written so the pager has something it can decode.
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ActivityController<MediaPreviewActivity> open() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(first.getAbsolutePath());
        paths.add(second.getAbsolutePath());
        // The preview opens on index 1; the title is the file name without its extension.
        Intent intent = MediaPreviewBuilderFactory.createBuilder().mediaItems(paths).currentItem(1).createIntent(app);
        ActivityController<MediaPreviewActivity> controller = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * OverlayDialog is added to the window manager as a view, not shown as a Dialog. This keeps
     * the last match in the list, so earlier overlays have to be dismissed first.
     */
    private OverlayDialog lastOverlay(Context context) {
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        OverlayDialog dialog = null;
        for (View v : windows.getViews()) {
            if (v instanceof OverlayDialog) {
                dialog = (OverlayDialog) v;
            }
        }
        return dialog;
    }

    @Test
    public void pagesTogglesBarsAndSharesDeletesEdits() throws Exception {
        MediaPreviewActivity activity = open().get();
        assertEquals(1, activity.previewFragment.getCurrentItem());
        assertEquals("second", ((TextView) activity.findViewById(R.id.__picker_title)).getText().toString());

        // A tap on the page slides both bars out, a second one brings them back.
        activity.previewFragment.getViewPager().getChildAt(1).performClick();
        // 400 ms lets the slide animation finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, activity.optionLayout.getVisibility());
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        activity.toggleBars();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, activity.optionLayout.getVisibility());

        // Share offers the share dialog.
        activity.findViewById(R.id.durec_picture_share).performClick();
        assertNotNull(lastOverlay(activity));
        // Dismissed so that the next lastOverlay call finds the delete confirmation and not this
        // one.
        lastOverlay(activity).dismiss();

        // Delete asks, then removes the current picture from disk and from the pager; the title
        // names the picture shown in its place.
        activity.previewFragment.getViewPager().setCurrentItem(0);
        activity.findViewById(R.id.durec_picture_delete).performClick();
        lastOverlay(activity).findViewById(R.id.pos_btn).performClick();
        // The delete finishes on a background worker. This polls the main looper for up to about 3
        // s until the pager holds one page.
        for (int i = 0; i < 300 && activity.previewFragment.getPaths().size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(first.exists());
        assertEquals(1, activity.previewFragment.getPaths().size());
        assertEquals(second.getAbsolutePath(), activity.previewFragment.getPaths().get(0));
        assertEquals("second", ((TextView) activity.findViewById(R.id.__picker_title)).getText().toString());

        // Edit opens the editor on the current picture and closes the preview.
        activity.findViewById(R.id.durec_picture_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(second.getAbsolutePath(), edit.getStringExtra("path"));
        assertEquals(0, edit.getIntExtra("function", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheConfirmedPictureThoughThePagerMovesOn() throws Exception {
        MediaPreviewActivity activity = open().get();
        activity.previewFragment.getViewPager().setCurrentItem(0);
        // The background workers are busy, so the delete runs after the pager has moved on.
        CountDownLatch busy = new CountDownLatch(1);
        // Twenty tasks blocked on the latch hold the background workers, as long as the pool has
        // no more than 20. The confirmed delete therefore queues until countDown.
        for (int i = 0; i < 20; i++) {
            TaskExecutor.runInBackground(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        activity.findViewById(R.id.durec_picture_delete).performClick();
        lastOverlay(activity).findViewById(R.id.pos_btn).performClick();
        // The pager moves to the second picture before the delete runs. The test still expects the
        // first picture, the one confirmed, to be removed.
        activity.previewFragment.getViewPager().setCurrentItem(1);
        // Releases the blocked tasks so the queued delete can run.
        busy.countDown();
        for (int i = 0; i < 300 && activity.previewFragment.getPaths().size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(Collections.singletonList(second.getAbsolutePath()), activity.previewFragment.getPaths());
    }

    @Test
    public void hidesTheBubbleWhileOpenAndRestoresIt() throws Exception {
        FloatingWindowManager bubble = FloatingWindowManager.getInstance(app);
        bubble.showWithFlags(false, false, "test");
        // A second of idle lets the bubble finish showing before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bubble.isCenterVisible());

        ActivityController<MediaPreviewActivity> controller = open();
        // The bubble is hidden while the preview is in the foreground.
        assertFalse(bubble.isCenterVisible());
        // Stopping the preview brings the bubble back after the main looper has run.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bubble.isCenterVisible());
    }
}
