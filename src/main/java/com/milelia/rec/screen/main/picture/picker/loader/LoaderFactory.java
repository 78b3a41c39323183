/*
 * Maps a loader id to a configured media loader, then runs initLoader only after the setters,
 * because the query is fixed at that point.
 */
package com.milelia.rec.screen.main.picture.picker.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

public class LoaderFactory {
    // ids 0/1 load images, 2/3 load videos; the odd ids restrict to the given directories
    public static CursorLoader create(Context context, int loaderId, Bundle args) {
        BaseMediaLoader loader = null;

        // args must be non-null for ids 0, 1 and 3; id 2 never reads it.
        switch (loaderId) {
            case 0:
                loader = new ImageLoader(context);
                ((ImageLoader) loader).setShowGif(args.getBoolean("SHOW_GIF", false));
                break;
            case 1:
                // A missing IMAGE_DIR key gives null, which leaves the loader unfiltered.
                loader = new ImageLoader(context);
                ((ImageLoader) loader).setShowGif(args.getBoolean("SHOW_GIF", false));
                ((ImageLoader) loader).setImageDirs(args.getStringArrayList("IMAGE_DIR"));
                break;
            case 2:
                loader = new VideoLoader(context);
                break;
            case 3:
                loader = new VideoLoader(context);
                ((VideoLoader) loader).setImageDirs(args.getStringArrayList("IMAGE_DIR"));
                break;
            default:
                break;
        }

        if (loader == null) {
            // Any id outside 0 to 3 ends here.
            throw new IllegalArgumentException("The id of Loader is invalid!");
        }
        loader.initLoader();
        return loader;
    }
}
