package com.milelia.rec.screen.main.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.main.HomeActivity;
import com.milelia.rec.screen.main.player.PlayerActivity;
import com.milelia.rec.screen.main.storage.TestStorage;
import com.milelia.rec.screen.ui.OverlayDialog;
import com.screenrecorderpro.recscreennorootfree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalVideosFragmentTest {

    private File recordDir;
    private File clip1;
    private File clip2;
    private File edit1;
    private HomeActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        File root = TestStorage.mount();
        recordDir = new File(root, "recordmaster");
        // Newest first: edit1, clip2, clip1.
        clip1 = video(recordDir, "clip1", 5000, 1000000L);
        clip2 = video(recordDir, "clip2", 6000, 2000000L);
        // edit1 sits in the VideoEdit subfolder, which the edited-video filter selects. Its 65000
        // ms duration shows as "01:05".
        edit1 = video(new File(recordDir, "VideoEdit"), "edit1", 65000, 3000000L);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = activity.findViewById(R.id.durec_local_video_recycle_view);
        // Four items are the filter header at position 0 plus the three videos. The list fills
        // asynchronously, so it is polled.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    private static File video(File dir, String name, long durationMs, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1572864 bytes is 1.5 × 1024 × 1024, which the list shows as "1.50 MB".
            out.write(new byte[1572864]);
        }
        file.setLastModified(modified);
        String path = file.getAbsolutePath();
        // Metadata is keyed by the absolute path, so it must match the path string the app hands
        // to the retriever.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /**
     * Polls the condition every 10 ms and fails the test after 10 seconds instead of hanging.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs whatever background work has posted to the main looper. Without this the
            // condition would never see the result.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * RecyclerView binds view holders only after measure and layout. The 6000 px height leaves
     * room for every row, so a lookup by position finds a holder.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    private View row(int position) {
        layout(list);
        // Position 0 is the filter header, so videos start at position 1.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String name(int position) {
        return text(row(position), R.id.durec_video_name);
    }

    private static String toastText() {
        // ToastUtil shows its message in a custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.durec_toast_msg)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    private OverlayDialog shownOverlay() {
        List<View> views = windows();
        // The overlay just opened is the last window added.
        OverlayDialog dialog = (OverlayDialog) views.get(views.size() - 1);
        layout(dialog);
        return dialog;
    }

    private static void send(Context context, String action, String path) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("key_video_path", path));
    }

    @Test
    public void listsVideosNewestFirstWithFilterStorageAndUpdates() throws Exception {
        View first = row(1);
        assertEquals("edit1", text(first, R.id.durec_video_name));
        assertEquals("01:05", text(first, R.id.video_duration));
        assertEquals("1.50 MB", text(first, R.id.durec_video_size));
        assertNotNull(((ImageView) first.findViewById(R.id.video_thumb_view)).getDrawable());
        assertEquals("clip2", name(2));
        assertEquals("clip1", name(3));
        // The header counts only videos, not itself.
        assertEquals("All videos (3)", text(row(0), R.id.durec_list_select_dir_name));
        TextView space = activity.findViewById(R.id.durec_local_space);
        // Free and total space come from the host disk, so only the format is checked.
        assertTrue(space.getText().toString(), space.getText().toString().matches("Free: \\d+\\.\\d\\d GB / Total: \\d+\\.\\d\\d GB"));

        File clip3 = video(recordDir, "clip3", 7000, 4000000L);
        send(activity, "com.milelia.rec.screen.action.VIDEO_CREATED", clip3.getAbsolutePath());
        await(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("clip3", name(1));
        send(activity, "com.milelia.rec.screen.action.DELETE_VIDEO", clip1.getAbsolutePath());
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("clip2", name(3));
        // Clearing the text lets the wait tell a fresh update from the old value.
        space.setText("");
        send(activity, "com.milelia.rec.screen.action.SAVE_LOCATION_CHANGED", null);
        await(() -> space.getText().length() > 0);

        FilterHeaderHolder header = (FilterHeaderHolder) list.findViewHolderForAdapterPosition(0);
        header.itemView.findViewById(R.id.durec_list_select_dir).performClick();
        assertTrue(header.popupWindow.isShowing());
        // Popup item 1 selects original videos and item 2 selects edited ones.
        header.popupWindow.performItemClick(1);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(header.popupWindow.isShowing());
        assertEquals("Original videos (2)", text(row(0), R.id.durec_list_select_dir_name));
        assertEquals("clip3", name(1));
        assertEquals("clip2", name(2));
        header.itemView.findViewById(R.id.durec_list_select_dir).performClick();
        header.popupWindow.performItemClick(2);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Edited video (1)", text(row(0), R.id.durec_list_select_dir_name));
        assertEquals("edit1", name(1));
    }

    @Test
    public void tapPlaysTheVideo() {
        // Drains intents started earlier, so the next call returns the one caused by the click.
        while (nextStarted() != null) {
        }
        row(1).findViewById(R.id.durec_video_container).performClick();
        Intent play = nextStarted();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(edit1.getAbsolutePath(), play.getStringExtra("path"));
        assertEquals(1280, play.getIntExtra("width", 0));
        assertEquals(720, play.getIntExtra("height", 0));
    }

    @Test
    public void shareSendsTheVideoToThePickedAppYouTubeFirst() {
        Intent query = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("video/*");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, target("com.other.app", "Other"));
        // YouTube is registered last but expected first: the share list puts it at the top.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, target("com.google.android.youtube", "YouTube"));
        while (nextStarted() != null) {
        }

        row(1).findViewById(R.id.durec_video_share).performClick();
        OverlayDialog dialog = shownOverlay();
        RecyclerView grid = dialog.findViewById(R.id.durec_share_list_recycle_view);
        assertEquals(2, grid.getChildCount());
        assertEquals("YouTube", ((TextView) grid.getChildAt(0).findViewById(R.id.durec_share_label)).getText().toString());
        grid.getChildAt(0).performClick();

        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.youtube", sent.getComponent().getPackageName());
        assertEquals("video/*", sent.getType());
        assertEquals(Uri.fromFile(edit1), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Picking a target must also remove the dialog's window.
        assertFalse(windows().contains(dialog));
    }

    /**
     * The label comes from nonLocalizedLabel because there is no resource to load it from. Package
     * and activity name form the component the share intent is aimed at.
     */
    static ResolveInfo target(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void deleteAsksThenRemovesFileAndRow() throws Exception {
        row(1).findViewById(R.id.durec_video_delete).performClick();
        OverlayDialog dialog = shownOverlay();
        assertEquals("Delete this video?", ((TextView) dialog.findViewById(R.id.emoji_message)).getText().toString());
        dialog.findViewById(R.id.pos_btn).performClick();

        // Deletion completes asynchronously, so the wait covers both the file and the list row.
        await(() -> !edit1.exists() && list.getAdapter().getItemCount() == 3);
        assertEquals("Deleted", toastText());
        // With edit1 gone, clip2 is the newest video.
        assertEquals("clip2", name(1));
    }

    @Test
    public void renameStripsIllegalRefusesEmptyAndTakenNames() throws Exception {
        row(2).findViewById(R.id.durec_video_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editor = dialog.findViewById(R.id.et_name_editor);
        assertEquals("clip2", editor.getText().toString());
        View confirm = ((RenameVideoDialog) dialog).positiveButton;

        // Illegal characters are stripped as they are typed, and a toast says why.
        editor.setText("a/b:c*");
        assertEquals("abc", editor.getText().toString());
        assertTrue(toastText().startsWith("A name cannot contain"));
        editor.setText("");
        assertFalse(confirm.isEnabled());

        // clip1.mp4 already exists in the same folder. The rename is refused, the dialog stays
        // open and the file is untouched.
        editor.setText("clip1");
        confirm.performClick();
        assertEquals("A video with this name already exists", toastText());
        assertTrue(dialog.isShowing());
        assertTrue(clip2.exists());

        editor.setText("holiday");
        confirm.performClick();
        assertEquals("Renamed", toastText());
        assertFalse(dialog.isShowing());
        assertFalse(clip2.exists());
        assertTrue(new File(recordDir, "holiday.mp4").exists());
        assertEquals("holiday", name(2));
    }
}
