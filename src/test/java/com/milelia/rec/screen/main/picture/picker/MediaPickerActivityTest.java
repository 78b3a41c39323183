package com.milelia.rec.screen.main.picture.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.main.picture.picker.adapter.PhotoViewHolder;
import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerActivityTest {

    private Application app;
    private MediaPickerActivity activity;

    private String shotA;
    private String shotB;
    private String camera;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The system's picture index (the host's part): two app screenshots, one camera photo and
        // a video.
        shotA = insert("a.png", "RecordMasterScreenshots", 300);
        camera = insert("c.png", "Camera", 200);
        shotB = insert("b.png", "RecordMasterScreenshots", 100);
        insert("v.mp4", "Movies", 400);
    }

    /**
     * Inserts one row into the matching media table, then sets its folder and date added in a
     * second update, and returns the DATA path the picker reports. The dates put shotA at 300,
     * camera at 200 and shotB at 100.
     */
    private String insert(String name, String bucket, long dateAdded) {
        // Only ".mp4" names go to the video table; everything else is a PNG image.
        boolean video = name.endsWith(".mp4");
        Uri table = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, (video ? "Movies/" : "Pictures/") + bucket);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
        Uri uri = app.getContentResolver().insert(table, values);
        ContentValues bucketValues = new ContentValues();
        // The bucket id comes from the folder name's hashCode, so rows with the same folder string
        // share one id.
        bucketValues.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(bucket.hashCode()));
        bucketValues.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        bucketValues.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        app.getContentResolver().update(uri, bucketValues, null, null);
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        }
    }

    /**
     * Loading runs off the main thread. This polls the main looper up to 300 times at 10 ms, about
     * 3 s, until the folder list has been filled.
     */
    private void open(int maxCount) throws Exception {
        Intent intent = PickerBuilderFactory.createBuilder().maxCount(maxCount).showGif(false)
                .previewEnabled(false).createIntent(app);
        activity = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && activity.directoryItems.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A RecyclerView binds holders only after a layout pass. Measuring and laying it out at 1080 x
     * 2000 gives visible positions a holder, so findViewHolderForAdapterPosition is not null.
     */
    private PhotoViewHolder cell(int position) {
        RecyclerView grid = (RecyclerView) activity.mediaFragment.getView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        return (PhotoViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private String name(int directory) {
        return ((DirectoryItem) activity.directoryItems.get(directory)).getCoverPath();
    }

    @Test
    public void groupsPicturesByFolderAndReturnsTheMultiSelection() throws Exception {
        open(10);
        // "All" first, then the app's screenshots, then the camera; no video.
        assertEquals(3, activity.directoryItems.size());
        // Index 0 is the "All" entry, whatever folders exist.
        assertEquals(app.getString(R.string.__picker_all_image), name(0));
        assertEquals("RecordMasterScreenshots", name(1));
        assertEquals("Camera", name(2));
        // In "All", the screenshot folder comes first with its newest first (300, then 100), then
        // the camera. The video row is left out.
        assertEquals(Arrays.asList(shotA, shotB, camera), activity.mediaFragment.getGridAdapter().getAllPaths());

        // The folder popup switches the grid and the titles.
        activity.findViewById(R.id.dir_select_btn).performClick();
        assertTrue(activity.directoryPopup.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.__picker_cover).getVisibility());
        // Position 2 is the camera folder from the list above; with one picture it has one grid
        // cell.
        activity.directoryPopup.performItemClick(2);
        assertEquals("Camera", activity.titleText.getText().toString());
        assertEquals(1, activity.mediaFragment.getGridAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.__picker_cover).getVisibility());
        activity.findViewById(R.id.dir_select_btn).performClick();
        // Back to "All" so that cell 0 is shotA, 1 is shotB and 2 is camera.
        activity.directoryPopup.performItemClick(0);

        TextView done = (TextView) activity.findViewById(R.id.__picker_done);
        assertEquals(app.getString(R.string.__picker_done_with_count, 0, 10), done.getText().toString());
        // The camera picture is tapped first on purpose, to show the result follows tap order.
        cell(2).photoView.performClick();
        assertEquals(false, done.isEnabled());
        cell(0).photoView.performClick();
        assertEquals(app.getString(R.string.__picker_done_with_count, 2, 10), done.getText().toString());
        assertTrue(done.isEnabled());
        done.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> picked = shadow.getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        assertEquals(2, picked.size());
        // The result follows tap order (camera, then shotA), not grid order.
        assertEquals(camera, picked.get(0));
        assertEquals(shotA, picked.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneTapReturnsOnePathWhenOneIsAskedFor() throws Exception {
        open(1);
        // With a limit of 1 there is no done button; a single tap returns at once.
        assertEquals(View.GONE, activity.findViewById(R.id.__picker_done).getVisibility());
        cell(2).photoView.performClick();
        ArrayList<String> picked = shadowOf(activity).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        assertEquals(1, picked.size());
        assertEquals(camera, picked.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overTheLimitTheSelectionIsRefused() throws Exception {
        open(2);
        cell(0).photoView.performClick();
        cell(1).photoView.performClick();
        // The third tap goes over the limit of 2: it is refused, and the toast names the limit.
        cell(2).photoView.performClick();
        assertEquals(2, activity.mediaFragment.getGridAdapter().getSelectedPaths().size());
        assertEquals(app.getString(R.string.__picker_over_max_count_tips, 2),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
