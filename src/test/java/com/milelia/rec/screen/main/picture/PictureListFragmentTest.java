package com.milelia.rec.screen.main.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milelia.rec.screen.main.picture.picker.MediaPreviewActivity;
import com.milelia.rec.screen.main.storage.RecordMasterDirs;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Robolectric tests for the picture list: ordering, the Original filter, picking, stitch, share,
 * preview, delete, and reset by broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureListFragmentTest {

    private Application app;
    private File shot1;
    private File shot2;
    private File edited;
    private FragmentActivity activity;
    private PictureListFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestStorage.mount();
        // Installs the in-memory MediaStore, which scanFile and the list both go through.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        File shots = new File(RecordMasterDirs.getScreenshotDir());
        File edits = new File(RecordMasterDirs.getEditDir());
        // The modification times 1000, 3000 and 2000 s give the newest-first order shot2, edited,
        // shot1. That is list positions 1–3, after the header.
        shot1 = writePng(new File(shots, "shot1.png"), 1000);
        shot2 = writePng(new File(shots, "shot2.png"), 3000);
        edited = writePng(new File(edits, "edited.jpg"), 2000);
    }

    /**
     * modified is in seconds and setLastModified takes milliseconds. The provider divides by 1000
     * again for date_added, so 3000 gives 3000000 ms and then 3000.
     */
    static File writePng(File file, long modified) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified * 1000);
        // Registered the way the app's saves register theirs (BitmapUtils.saveBitmap).
        MediaFileUtils.scanFile(file.getAbsolutePath());
        return file;
    }

    /**
     * The host's MediaStore as a pre-Q device keeps it: a row inserted with _data gets its bucket
     * from the file's folder and date_added from the file, and every change is notified on the
     * images table, as the system provider does, so open cursors on it load again.
     */
    public static class HostMediaStore extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, which is fresh for every test.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every URI reads the same table. The notification URI lets a later notifyChange make
            // open cursors load again.
            Cursor cursor = db.query("files", projection, selection, args, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File file = new File(values.getAsString("_data"));
            ContentValues row = new ContentValues(values);
            // The parent path is lowercased before hashing, so paths to the same folder that
            // differ only in case share a bucket_id.
            row.put("bucket_id", String.valueOf(file.getParent().toLowerCase().hashCode()));
            row.put("bucket_display_name", file.getParentFile().getName());
            row.put("date_added", file.lastModified() / 1000);
            long id = db.insert("files", null, row);
            // Always notifies the images URI, whatever URI the insert came in on.
            getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int count = db.delete("files", selection, args);
            getContext().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            return count;
        }

        /**
         * Updates change nothing and report 0 rows.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private void showList() throws Exception {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new PictureListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // More than one item means the header and at least one picture are in the list.
        waitFor(() -> fragment.adapter != null && fragment.displayedPictures.size() > 1);
    }

    static void waitFor(Check check) throws Exception {
        // One more idle after the loop runs anything the last change posted, before the check is
        // made.
        for (int i = 0; i < 300 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", check.ok());
    }

    interface Check {
        boolean ok();
    }

    /**
     * Without a measure and layout, the RecyclerView binds no rows and
     * findViewHolderForAdapterPosition returns null.
     */
    private RecyclerView.ViewHolder holderAt(int position) {
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 1080, 4000);
        return fragment.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * The shadow lists views added through the window manager, which is where the share and delete
     * dialogs appear.
     */
    private ShadowWindowManagerImpl windows() {
        return Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
    }

    private PictureViewHolder pic(int position) {
        return (PictureViewHolder) holderAt(position);
    }

    /**
     * Position 0 is the header, so pictures start at position 1.
     */
    private String pathAt(int position) {
        return ((PictureItem) fragment.displayedPictures.get(position)).getPath();
    }

    @Test
    public void listsFiltersSelectsAndActsOnPictures() throws Exception {
        showList();
        // Header plus three pictures, newest first; the header counts all pictures.
        assertEquals(4, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(shot2.getAbsolutePath(), pathAt(1));
        assertEquals(edited.getAbsolutePath(), pathAt(2));
        HeaderViewHolder header = (HeaderViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(app.getString(R.string.durec_picture_list_counts, "3"), header.dirNameText.getText().toString());

        // Filter "Original" from the header popup.
        header.dirLayout.performClick();
        // Item 1 keeps only the two screenshots: the header plus two makes 3 displayed. Item 0
        // below brings back all three pictures.
        header.popupWindow.performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.displayedPictures.size());
        header = (HeaderViewHolder) holderAt(0);
        assertEquals(app.getString(R.string.durec_picture_list_origin_counts, "2"), header.dirNameText.getText().toString());
        header.dirLayout.performClick();
        header.popupWindow.performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // Two picks are numbered in pick order and enable stitching.
        pic(2).tickView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pic(1).tickView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", pic(2).orderView.getText().toString());
        assertEquals("2", pic(1).orderView.getText().toString());
        assertTrue(fragment.stitchButton.isSelected());
        assertEquals(app.getString(R.string.durec_picture_list_stitch, "2", "10"), fragment.stitchButton.getText().toString());

        // Stitch opens the stitcher with the picks in order.
        fragment.stitchButton.performClick();
        Intent stitch = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureCompositionActivity.class.getName(), stitch.getComponent().getClassName());
        ArrayList<String> paths = stitch.getStringArrayListExtra("extra_image_paths");
        // Paths follow pick order, not list order.
        assertEquals(edited.getAbsolutePath(), paths.get(0));
        assertEquals(shot2.getAbsolutePath(), paths.get(1));

        // Share opens the share dialog over the window.
        int shown = windows().getViews().size();
        fragment.shareButton.performClick();
        assertEquals(shown + 1, windows().getViews().size());

        // Tapping a picture opens the preview on it.
        pic(3).thumbView.performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets all three pictures. current_item 2 is shot1, at list position 3 minus
        // the header.
        assertEquals(3, preview.getStringArrayListExtra("mediaItems").size());
        assertEquals(2, preview.getIntExtra("current_item", -1));
    }

    @Test
    public void deleteAsksFirstAndRemovesOnlyThePicks() throws Exception {
        showList();
        // Position 3 is shot1, the oldest picture.
        pic(3).tickView.performClick();
        fragment.deleteButton.performClick();
        // Nothing is deleted before the dialog is confirmed.
        assertTrue(shot1.exists());
        OverlayDialog dialog = null;
        // The dialog is found by its type among the views added to the window.
        for (View v : windows().getViews()) {
            if (v instanceof OverlayDialog) {
                dialog = (OverlayDialog) v;
            }
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.pos_btn).performClick();
        waitFor(() -> !shot1.exists());
        assertTrue(shot2.exists());
        assertTrue(edited.exists());
        assertEquals(0, fragment.selectedPictures.size());
        // MediaStore's change reloads the list: the deleted picture's row leaves the grid.
        waitFor(() -> fragment.recyclerView.getAdapter().getItemCount() == 3);
        assertEquals(shot2.getAbsolutePath(), pathAt(1));
        assertEquals(edited.getAbsolutePath(), pathAt(2));
    }

    @Test
    public void actionsNeedEnoughPicksAndClearBroadcastResetsThem() throws Exception {
        showList();
        // Share with no picks, and stitch with a single pick, only show a toast; no activity is
        // started.
        fragment.shareButton.performClick();
        assertEquals(app.getString(R.string.durec_picture_share_enable), ShadowToast.getTextOfLatestToast());
        pic(1).tickView.performClick();
        fragment.stitchButton.performClick();
        assertEquals(app.getString(R.string.durec_picture_stitch_enable), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.milelia.rec.screen.action.CLEAR_BTN_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.selectedPictures.size());
        assertFalse(fragment.shareButton.isSelected());
        // A cleared pick has an empty order label.
        assertEquals("", ((TextView) pic(1).orderView).getText().toString());
    }
}
