package com.milelia.rec.screen.main.picture.picker.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.milelia.rec.screen.main.picture.picker.util.AlbumCallback;

import java.util.ArrayList;

/**
 * Loads the pictures of the given directories through the activity's LoaderManager (LoaderFactory
 * id 1, one DirectoryItem per bucket). The cursor loader watches MediaStore, so the callback gets
 * the list again each time MediaStore changes while the activity lives.
 */
public class PictureLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private final Context context;
    private final AlbumCallback callback;

    /**
     * Private so that instances come only from loadPictures, which builds one per restart; each
     * loader then reports to the callback it was started with.
     */
    private PictureLoader(Context context, AlbumCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Must run on the UI thread. A later call replaces the earlier loader, so the newest
     * directories are the ones watched.
     */
    public static void loadPictures(FragmentActivity activity, ArrayList<String> dirs, AlbumCallback callback) {
        Bundle args = new Bundle();
        // The directories reach onCreateLoader only through this Bundle, under the key
        // "IMAGE_DIR".
        args.putStringArrayList("IMAGE_DIR", dirs);
        activity.getSupportLoaderManager().restartLoader(1, args, new PictureLoader(activity, callback));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return LoaderFactory.create(context, id, args);
    }

    /**
     * The cast in this method throws ClassCastException unless LoaderFactory built a
     * BaseMediaLoader for this id.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ((BaseMediaLoader) loader).buildAlbums(cursor, callback);
    }

    /**
     * Nothing to release: the cursor is passed straight to buildAlbums and never stored here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
