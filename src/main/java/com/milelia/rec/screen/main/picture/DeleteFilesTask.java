/*
 * Deletes the given file paths one by one off the UI thread and logs a success or failure
 * analytics event for each path.
 */
package com.milelia.rec.screen.main.picture;

import com.milelia.rec.screen.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class DeleteFilesTask implements Runnable {
    final PictureListFragment owner;
    final ArrayList paths;

    DeleteFilesTask(PictureListFragment fragment, ArrayList arrayList) {
        owner = fragment;
        paths = arrayList;
    }

    @Override
    public void run() {
        Iterator iterator = paths.iterator();
        while (iterator.hasNext()) {
            // Each entry is a String path; a false return from the recursive delete counts as a
            // failure but does not stop the remaining paths.
            if (MediaFileUtils.deleteRecursively(new File((String) iterator.next()))) {
                owner.trackDeleteSuccess();
            } else {
                owner.trackDeleteFail();
            }
        }
    }
}
