package com.milelia.rec.screen.main.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.milelia.rec.screen.main.picture.picker.MediaPreviewActivity;
import com.milelia.rec.screen.main.storage.RecordMasterDirs;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * NATIVE graphics gives real pixels, so saved output can be decoded and compared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureEditActivityTest {

    private Application app;
    private File source;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestStorage.mount();
        // Saves register the picture through MediaStore's authority; this in-memory provider
        // receives those rows so they can be queried.
        Robolectric.setupContentProvider(PictureListFragmentTest.HostMediaStore.class, MediaStore.AUTHORITY);
        // 200x300: one-pixel black/white stripes on the left half, red (top) / blue (bottom) on
        // the right half.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 200; x++) {
                // Columns with an even x are black and odd ones white, so any averaging of
                // neighbours shows as grey. On the right half, rows 0–149 are red and 150–299 are
                // blue.
                int color = x < 100 ? (x % 2 == 0 ? Color.BLACK : Color.WHITE) : (y < 150 ? Color.RED : Color.BLUE);
                bitmap.setPixel(x, y, color);
            }
        }
        source = new File(app.getFilesDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Function 1 opens mosaic and function 2 opens crop. Touches only make sense once loading has
     * ended and the display rect exists.
     */
    private PictureEditActivity open(int function) throws Exception {
        Intent intent = new Intent(app, PictureEditActivity.class);
        intent.putExtra("path", source.getAbsolutePath());
        intent.putExtra("function", function);
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        waitFor(activity, () -> activity.loadingView.getVisibility() == View.GONE && activity.mosaicView.getImageDisplayRect() != null);
        return activity;
    }

    /**
     * On failure, the message shows the loading visibility, the view size and the display rect, so
     * a layout that never happened can be told apart from slow loading.
     */
    private static void waitFor(PictureEditActivity activity, PictureListFragmentTest.Check check) throws Exception {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached " + activity.loadingView.getVisibility() + " " + activity.mosaicView.getWidth() + "x" + activity.mosaicView.getHeight() + " " + activity.mosaicView.getImageDisplayRect(), check.ok());
    }

    /**
     * Down, then 10 moves in equal steps, then up, at t to t+11 ms. A drag from x 0 to 100 moves
     * through 10, 20, …, 100.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Expects exactly one .jpg in the edit dir, so each test may save only once. The name is 8
     * digits, an underscore, 6 digits, then "_rmedited.jpg".
     */
    private File saveAndWait(PictureEditActivity activity) throws Exception {
        File editDir = new File(RecordMasterDirs.getEditDir());
        activity.saveButton.performClick();
        waitFor(activity, () -> activity.isFinishing());
        File[] saved = editDir.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}_rmedited\\.jpg"));
        // The save registers the picture in MediaStore, where the pictures list reads it.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{saved[0].getAbsolutePath()}, null)) {
            assertEquals(1, cursor.getCount());
        }
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), preview.getStringArrayListExtra("mediaItems").get(0));
        assertEquals("pictureEdit", preview.getStringExtra("from"));
        return saved[0];
    }

    /**
     * True for a red channel strictly between 60 and 200. Black (0), white (255) and pure red
     * (255) fail, while a black/white average passes.
     */
    private static boolean gray(int color) {
        return Color.red(color) > 60 && Color.red(color) < 200;
    }

    @Test
    public void mosaicPixelatesWhatIsDrawnOverAndSavesAJpeg() throws Exception {
        PictureEditActivity activity = open(1);
        assertTrue(activity.mosaicButton.isSelected());
        Rect shown = activity.mosaicView.getImageDisplayRect();
        // A stroke across the middle of the striped half.
        float y = shown.top + shown.height() / 2f;
        // About 0.4 × 200 = 80 image pixels from the left, so the stroke stays inside the striped
        // half, which ends at x 100.
        drag(activity.mosaicView, shown.left + 2, y, shown.left + shown.width() * 0.4f, y);
        assertTrue(activity.mosaicView.hasChanges());

        // Back with changes asks first; cancelling keeps the editor open.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // neg_btn is the dialog's cancel.
        dialog.findViewById(R.id.neg_btn).performClick();
        assertFalse(activity.isFinishing());

        Bitmap result = BitmapFactory.decodeFile(saveAndWait(activity).getAbsolutePath());
        assertEquals(200, result.getWidth());
        assertEquals(300, result.getHeight());
        // Under the stroke the stripes became grey blocks; far from it they stay black and white.
        assertTrue(gray(result.getPixel(40, 150)));
        assertTrue(gray(result.getPixel(41, 150)));
        // Row 20 lies far above the stroke in row 150.
        assertFalse(gray(result.getPixel(40, 20)));
        // The right half at the top was never touched, so it is still red.
        assertTrue(Color.red(result.getPixel(150, 20)) > 200 && Color.blue(result.getPixel(150, 20)) < 50);
    }

    @Test
    public void cropKeepsTheFramedPart() throws Exception {
        PictureEditActivity activity = open(2);
        assertTrue(activity.cropButton.isSelected());
        assertNotNull(activity.cropHelper);
        Rect frame = activity.cropHelper.getRect();
        // Pull the top-left corner to the middle: only the bottom-right quarter (blue) stays.
        drag(activity.cropView, frame.left, frame.top, frame.centerX(), frame.centerY());
        assertTrue(activity.cropView.isTouched());

        Bitmap result = BitmapFactory.decodeFile(saveAndWait(activity).getAbsolutePath());
        // Half of 200 × 300 is 100 × 150; the tolerance of 3 allows for the frame's pixel
        // rounding.
        assertEquals(100, result.getWidth(), 3);
        assertEquals(150, result.getHeight(), 3);
        int center = result.getPixel(result.getWidth() / 2, result.getHeight() / 2);
        // The centre of the bottom-right quarter lies inside the blue area of the source.
        assertTrue(Color.blue(center) > 200 && Color.red(center) < 50);
    }

    @Test
    public void missingPictureClosesTheEditor() {
        Intent intent = new Intent(app, PictureEditActivity.class);
        intent.putExtra("path", new File(app.getFilesDir(), "gone.png").getAbsolutePath());
        PictureEditActivity activity = Robolectric.buildActivity(PictureEditActivity.class, intent).setup().get();
        // No waiting is needed; the editor finishes during setup.
        assertTrue(activity.isFinishing());
    }
}
