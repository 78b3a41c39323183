package com.milelia.rec.screen.main.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.milelia.rec.screen.main.picture.picker.MediaPreviewActivity;
import com.milelia.rec.screen.main.picture.ui.LongImageViewHolder;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * NATIVE graphics gives bitmaps real pixels, so the saved picture can be decoded and its colours
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCompositionActivityTest {

    private Application app;
    private PictureCompositionActivity activity;
    private final ArrayList<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestStorage.mount();
        // Counts CLEAR_BTN_STATE broadcasts; a single save is expected to send exactly one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.milelia.rec.screen.action.CLEAR_BTN_STATE"));
    }

    /**
     * Writes a solid picture 200 wide to the files dir. PNG is lossless, so the colour reads back
     * exactly.
     */
    private String picture(String name, int color, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Measure, layout and idle run three times, so work posted by one pass can bind rows before
     * the next pass. The result is null if the position is still not laid out.
     */
    private LongImageViewHolder row(int position) throws Exception {
        View list = activity.findViewById(R.id.durec_picture_stitch_recycler);
        for (int i = 0; i < 3; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (LongImageViewHolder) ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(position);
    }

    /**
     * Polls for about 5 s (500 × 10 ms). The sleep gives work that one idle of the main looper
     * does not finish time to progress.
     */
    private void waitFor(PictureListFragmentTest.Check check) throws Exception {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", check.ok());
    }

    @Test
    public void trimsTheSeamAndSavesOneTallPng() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("upper.png", Color.RED, 400));
        paths.add(picture("lower.png", Color.BLUE, 400));
        // A real caller for start(); its started intent is captured and used to build the
        // stitcher.
        android.app.Activity caller = Robolectric.setupActivity(android.support.v4.app.FragmentActivity.class);
        PictureCompositionActivity.start(caller, paths, "pictureList");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        activity = Robolectric.buildActivity(PictureCompositionActivity.class, intent).setup().get();
        // stitchController stays null until the pictures have loaded.
        waitFor(() -> activity.stitchController != null);
        assertEquals(2, activity.stitchController.getItemCount());

        // Cut the seam: its sliders come on; the upper picture is cut at half its height.
        // A real tap on the lower half of Cut, where the lower picture reaches under the seam.
        SeamViewHolder seam = (SeamViewHolder) row(0).middleHolder;
        View list = activity.findViewById(R.id.durec_picture_stitch_recycler);
        int[] button = new int[2];
        int[] origin = new int[2];
        seam.cutButton.getLocationInWindow(button);
        list.getLocationInWindow(origin);
        // The window coordinates of the button, minus those of the list, give a point local to the
        // list: its horizontal middle, three quarters of the way down.
        float x = button[0] - origin[0] + seam.cutButton.getWidth() / 2f;
        float y = button[1] - origin[1] + seam.cutButton.getHeight() * 3 / 4f;
        // Down at 0 ms and up at 50 ms make a short tap, well under the long-press timeout.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // pendingIndex holds the seam being cut; it goes back to -1 once Finish is pressed.
        assertEquals(0, activity.pendingIndex);
        PictureSegment upper = activity.loadedImages.get(0);
        SegmentViewHolder upperRow = (SegmentViewHolder) row(0).itemHolder;
        // bitmapHeight 400 would put the cut at row 200.
        upperRow.seekBar.setBottomLineY(upper.bitmapHeight / 2);
        seam = (SeamViewHolder) row(0).middleHolder;
        assertEquals(View.VISIBLE, seam.cutPanel.getVisibility());
        seam.finishButton.performClick();
        assertEquals(-1, activity.pendingIndex);
        assertEquals(upper.bitmapHeight / 2, upper.bottomY);

        activity.submitButton.performClick();
        waitFor(() -> activity.isFinishing());
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        String saved = preview.getStringArrayListExtra("mediaItems").get(0);
        assertTrue(saved.endsWith("_rmedited.jpg"));
        assertEquals(1, broadcasts.size());

        // One picture: the upper half of the red one over the whole blue one.
        Bitmap result = BitmapFactory.decodeFile(saved);
        assertEquals(200, result.getWidth());
        // 200 rows kept from the red picture plus 400 blue rows make 600. The tolerance of 2
        // allows for rounding in the cut.
        assertEquals(600, result.getHeight(), 2);
        // Rows 0–199 come from the red picture and rows 200–599 from the blue one.
        assertEquals(Color.RED, result.getPixel(100, 100));
        assertEquals(Color.BLUE, result.getPixel(100, 500));
    }

    @Test
    public void tinyPicturesAreLeftOutAndNoneLeftCloses() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // A picture 10 high is dropped on load. With nothing left, the activity finishes on its
        // own.
        paths.add(picture("tiny.png", Color.RED, 10));
        Intent intent = new Intent(app, PictureCompositionActivity.class).putExtra("extra_image_paths", paths);
        activity = Robolectric.buildActivity(PictureCompositionActivity.class, intent).setup().get();
        waitFor(() -> activity.isFinishing());
        assertEquals(0, activity.loadedImages.size());
    }
}
