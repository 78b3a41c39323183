package com.milelia.rec.screen.main.picture.picker.scanner;

import android.content.Context;

import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;
import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.milelia.rec.screen.main.picture.picker.model.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the mp4 videos and the jpg/png pictures in the given directories (not their
 * subdirectories) and hands them to the callback as one DirectoryItem per directory, shaped like
 * the picker loaders' buckets: the folder name in coverPath, the first file's path in bucketName.
 * Each item's id is its path's hash, so items of one scan can be told apart by id.
 */
public class MediaScanner {

    /**
     * Runs on the calling thread and calls back before it returns. Null or unlistable directories
     * are skipped. A directory with no matching file adds no entry, so the callback may get an
     * empty list.
     */
    public static void scanDirectories(Context context, ArrayList<String> dirs, ScanCallback callback) {
        List<DirectoryItem> directories = new ArrayList<>();
        for (String dir : dirs) {
            File[] files = dir == null ? null : new File(dir).listFiles();
            if (files == null) {
                continue;
            }
            DirectoryItem directory = null;
            for (File file : files) {
                MediaType type = mediaTypeOf(file);
                if (!file.isFile() || type == null) {
                    continue;
                }
                // The entry is created at the first matching file, which sets its bucketName and
                // dateAdded in seconds. listFiles has no defined order, so which file comes first
                // may vary.
                if (directory == null) {
                    directory = new DirectoryItem();
                    directory.setBucketId(dir);
                    directory.setCoverPath(new File(dir).getName());
                    directory.setBucketName(file.getAbsolutePath());
                    directory.setDateAdded(file.lastModified() / 1000);
                    directories.add(directory);
                }
                MediaItem item = new MediaItem();
                item.setId(file.getAbsolutePath().hashCode());
                item.setPath(file.getAbsolutePath());
                item.setMediaType(type);
                item.setDateAdded(file.lastModified() / 1000);
                directory.addItem(item);
            }
        }
        if (callback != null) {
            callback.onScanFinished(directories);
        }
    }

    private static MediaType mediaTypeOf(File file) {
        // Lower-casing makes the match ignore case, so "CLIP.MP4" counts as a video.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".mp4")) {
            return MediaType.VIDEO;
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
            return MediaType.IMAGE;
        }
        return null;
    }
}
