/*
 * Turns a MediaStore cursor into a list of directory groups for a picker. initLoader copies the
 * query parts a subclass supplies into the CursorLoader, so any subclass setters must run before
 * it. buildAlbums walks every row and builds a MediaItem from it. It lets the subclass wrap that
 * item through createItem, then files it under a DirectoryItem keyed by bucket id and bucket
 * display name. For the one loader id a subclass matches, it also gathers every item into an extra
 * Album placed first, and ranks items with resolveBucketIndex.
 */
package com.milelia.rec.screen.main.picture.picker.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.milelia.rec.screen.main.picture.picker.model.Album;
import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;
import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.milelia.rec.screen.main.picture.picker.model.MediaType;
import com.milelia.rec.screen.main.picture.picker.util.AlbumCallback;
import com.milelia.rec.screen.main.picture.picker.util.AlbumComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseMediaLoader extends CursorLoader implements MediaQuery, QuerySpec {
    public BaseMediaLoader(Context context) {
        super(context);
    }

    /**
     * Reads each QuerySpec value once, so later changes to subclass fields do not alter the query.
     */
    public void initLoader() {
        setUri(getContentUri());
        setProjection(getProjection());
        setSelectionArgs(getSelectionArgs());
        setSelection(getSelection());
        setSortOrder(getSortOrder());
    }

    @Override
    public void buildAlbums(Cursor query, AlbumCallback callback) {
        // A null cursor returns here without calling the callback.
        if (query == null) return;
        List<DirectoryItem> directoryList = new ArrayList<>();

        Album allAlbum = new Album();
        // For other ids the Album is still built but is never filled or added.
        if(matchesLoaderId(this.getId())) {
            allAlbum.setCoverPath(getAllLabel());
            allAlbum.setBucketId("ALL");
        }
        // Rewinds to before the first row so the loop sees every row, even if the cursor was read
        // before.
        query.moveToPosition(-1);
        while (query.moveToNext()) {
            int id = query.getInt(query.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            String bucketId = query.getString(query.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
            String bucketName = query.getString(query.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
            String path = query.getString(query.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            long dateAdded = query.getLong(query.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
            String mimeType = query.getString(query.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));

            // Any MIME type other than video/mp4, such as image/gif or image/jpg, stays IMAGE.
            MediaType mediaType = MediaType.IMAGE;
            if (TextUtils.equals(mimeType, "video/mp4")) {
                mediaType = MediaType.VIDEO;
            } else if (TextUtils.equals(mimeType, "image/jpeg") || TextUtils.equals(mimeType, "image/png")) {
                mediaType = MediaType.IMAGE;
            }

            // bucket index used when the loader does not rank buckets itself
            int type = 3;

            DirectoryItem directoryItem = new DirectoryItem();
            directoryItem.setBucketId(bucketId);
            directoryItem.setCoverPath(bucketName);
            // Example: with ImageLoader under id 0, a bucket named Camera gets index 2, while with
            // id 1 the same row keeps 3.
            if(matchesLoaderId(this.getId()) && supportsAllBucket()) {
                type = resolveBucketIndex(bucketName);
            }

            MediaItem mediaItem = new MediaItem();
            mediaItem.setId(id);
            mediaItem.setPath(path);
            mediaItem.setMediaType(mediaType);
            mediaItem.setType(type);
            mediaItem.setDateAdded(dateAdded);

            MediaItem item = createItem(mediaItem, query);

            // contains and indexOf use DirectoryItem.equals, which needs a non-empty, equal bucket
            // id and an equal bucket name. Rows with an empty bucket id therefore each start a new
            // directory.
            if (!directoryList.contains(directoryItem)) {
                // The first row of a bucket sets its name, date and index. Both loaders sort by
                // date added, descending, so that row is the bucket's newest.
                DirectoryItem added = fillBucket(directoryItem, item);
                directoryList.add(added);
            } else {
                directoryList.get(directoryList.indexOf(directoryItem)).addItem(item);
            }
            if(matchesLoaderId(this.getId())) {
                allAlbum.addItem2(item);
            }
        }

        if(matchesLoaderId(this.getId())) {
            // An empty cursor still adds the combined album, with no items and no bucket name.
            if (allAlbum.getItems().size() > 0) {
                allAlbum.sortItems();
                allAlbum.setBucketName(allAlbum.getItems().get(0).getPath());
            }
            // Index 0 holds only until the sort below, which may move it.
            directoryList.add(0, allAlbum);
        }

        // Without a callback the list is neither sorted nor delivered.
        if (callback != null) {
            Collections.sort(directoryList, new AlbumComparator());
            callback.onAlbumsLoaded(directoryList);
        }

    }

    /**
     * Changes and returns the same directory, so the caller can add it directly.
     */
    private DirectoryItem fillBucket(DirectoryItem directoryItem, MediaItem item) {
        directoryItem.setBucketName(item.getPath());
        directoryItem.addItem(item);
        directoryItem.setDateAdded(item.getDateAdded());
        directoryItem.setType(item.getType());
        return directoryItem;
    }

}
