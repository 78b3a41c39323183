/*
 * Video query for the picker. It selects video/mp4 rows from external video storage, newest first,
 * optionally limited to given directories. Its projection adds duration and display name, which
 * createItem reads to wrap each row in a VideoItem. Only loader id 2 gets the combined album and
 * the two-way bucket ranking. setImageDirs must run before initLoader.
 */
package com.milelia.rec.screen.main.picture.picker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.milelia.rec.screen.main.picture.picker.util.BucketSelectionHelper;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.List;

public class VideoLoader extends BaseMediaLoader {
    /**
     * Null or empty means no directory filter.
     */
    private List imageDirs;

    /**
     * createItem looks up DISPLAY_NAME and DURATION by name, and getColumnIndexOrThrow throws if
     * either is left out.
     */
    private static final String[] projection = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Images.Media.DURATION,
            MediaStore.Video.Media.DISPLAY_NAME
    };

    public VideoLoader(Context context) {
        super(context);
    }

    public void setImageDirs(List imageDirs) {
        this.imageDirs = imageDirs;
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getProjection() {
        return projection;
    }

    @Override
    public String getSelection() {
        StringBuilder selection = new StringBuilder();
        if (imageDirs != null && imageDirs.size() > 0) {
            Pair<String, String> pair = BucketSelectionHelper.buildSelection(imageDirs);
            selection.append(MediaStore.Video.VideoColumns.BUCKET_ID).append(" IN (")
                    .append("'").append(pair.first).append("') AND ")
                    .append(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME).append(" IN (")
                    .append("'").append(pair.second).append("') AND (");
        }

        // One placeholder for the single argument. With directories it sits inside the parenthesis
        // opened above, ending in AND (mime_type=?).
        selection.append(MediaStore.Video.Media.MIME_TYPE + "=?");

        if (imageDirs != null && imageDirs.size() > 0) {
            selection.append(")");
        }

        return selection.toString();
    }

    @Override
    public String[] getSelectionArgs() {
        return new String[]{"video/mp4"};
    }

    @Override
    public String getSortOrder() {
        return MediaStore.Video.Media.DATE_ADDED + " DESC";
    }


    @Override
    public boolean matchesLoaderId(int id) {
        // Id 3, the directory-filtered loader, gets no combined album and keeps index 3 on every
        // item.
        return id == 2;
    }

    @Override
    public boolean supportsAllBucket() {
        return true;
    }

    // 4: the app's own recordings, 5: any other video bucket
    @Override
    public int resolveBucketIndex(String string) {
        // Exact, case-sensitive match; a null name gives 5.
        if(TextUtils.equals(string, "recordmaster")) {
            return 4;
        } else {
            return 5;
        }
    }

    @Override
    public MediaItem createItem(MediaItem item, Cursor cursor) {
        // Reads the cursor's current row, so it must be called while the cursor is still on the
        // row that built item.
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
        return new VideoItem(item, displayName, duration);
    }

    @Override
    public String getAllLabel() {
        // buildAlbums stores this label as the combined album's coverPath.
        return getContext().getString(R.string.durec_all_videos);
    }

}
