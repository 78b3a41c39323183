/*
 * Image query for the picker. It selects JPEG, PNG and JPG rows, plus GIF when enabled, from
 * external images, newest first, optionally limited to given directories. Its setters must run
 * before initLoader, which reads the selection and its arguments together. buildAlbums in the base
 * class uses the id-0 match, the bucket ranking and the label defined here, and image items pass
 * through unchanged.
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

public class ImageLoader extends BaseMediaLoader {
    /**
     * Raw list passed to BucketSelectionHelper; null or empty means no directory filter.
     */
    private List imageDirs;
    /**
     * Adds a fourth MIME placeholder and a fourth argument, so the selection and its arguments
     * stay in step.
     */
    private boolean showGif;

    private static final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
    };

    public ImageLoader(Context context) {
        super(context);
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public void setImageDirs(List imageDirs) {
        this.imageDirs = imageDirs;
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String[] getProjection() {
        return projection;
    }

    @Override
    public String getSelection() {
        try {
            StringBuilder selection = new StringBuilder();
            // pair.first and pair.second go in verbatim between single quotes; the trailing "AND (" opens a
            // group, closed below, so the AND covers every MIME alternative.
            if (imageDirs != null && imageDirs.size() > 0) {
                Pair<String, String> pair = BucketSelectionHelper.buildSelection(imageDirs);
                selection.append(MediaStore.Images.ImageColumns.BUCKET_ID).append(" IN (")
                        .append("'").append(pair.first).append("') AND ")
                        .append(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME).append(" IN (")
                        .append("'").append(pair.second).append("') AND (");
            }

            // Without directories or GIF the result is three mime_type=? terms joined by or,
            // matching three arguments. With directories these terms sit inside the parenthesis
            // opened above.
            selection.append(MediaStore.Images.Media.MIME_TYPE +
                    "=? or " + MediaStore.Images.Media.MIME_TYPE +
                    "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ");

            // The extra placeholder keeps the count equal to getSelectionArgs, which has four
            // entries with GIF.
            if(showGif) {
                selection.append(" or " + MediaStore.Images.Media.MIME_TYPE + "=?");
            }

            if (imageDirs != null && imageDirs.size() > 0) {
                selection.append(")");
            }

            return selection.toString();
        } catch (NullPointerException ex) {
            throw ex;
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    @Override
    public String[] getSelectionArgs() {
        // The order matches the placeholders, and the two arrays differ only by the GIF entry.
        if(showGif) {
            return new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"};
        } else {
            return new String[]{"image/jpeg", "image/png", "image/jpg"};
        }
    }

    @Override
    public String getSortOrder() {
        return MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    }

    @Override
    public boolean matchesLoaderId(int id) {
        // Only id 0, the unfiltered image loader from LoaderFactory, builds the combined album and
        // ranks buckets.
        return id == 0;
    }

    @Override
    public boolean supportsAllBucket() {
        return true;
    }

    // 0: app screenshots, 1: other screenshots, 2: camera, 3: everything else
    @Override
    public int resolveBucketIndex(String string) {
        // Matching is exact and case-sensitive, and a null name falls through to 3.
        if(TextUtils.equals(string, "RecordMasterScreenshots")) {
            return 0;
        } else if(TextUtils.equals(string, "Screenshots")) {
            return 1;
        } else if(TextUtils.equals(string, "Camera")
                || TextUtils.equals(string, "DCIM")
                || TextUtils.equals(string, "100MEDIA")) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public MediaItem createItem(MediaItem item, Cursor cursor) {
        return item;
    }

    @Override
    public String getAllLabel() {
        // buildAlbums stores this label as the combined album's coverPath.
        return getContext().getString(R.string.__picker_all_image);
    }
}
