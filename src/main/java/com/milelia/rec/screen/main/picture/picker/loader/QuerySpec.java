/*
 * The parts of a content query that initLoader copies into the CursorLoader.
 */
package com.milelia.rec.screen.main.picture.picker.loader;

import android.net.Uri;

public interface QuerySpec {
    Uri getContentUri();

    String[] getProjection();

    String getSelection();

    String[] getSelectionArgs();

    String getSortOrder();
}
