/*
 * Deletes, indexes and lists recording files while keeping the MediaStore in step with the disk.
 * Every file change goes through scanFiles, which works path by path: it inserts a MediaStore row
 * when the file exists and deletes the row when it does not. It then hands the paths to
 * MediaScannerConnection. deleteRecursively and ensureDirectory both feed into scanFiles, and
 * listMediaFiles walks a directory tree for .mp4 and .jpg files. MediaStore and scanner errors are
 * caught and ignored, so callers are never told of index failures.
 */
package com.milelia.rec.screen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.milelia.rec.screen.DuRecorderApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaFileUtils {

    /**
     * Returns true only when the given path itself was deleted; a missing path is logged and
     * returns false. A directory is deleted only after every child is, and the walk stops at the
     * first child that fails, leaving the remaining children untouched.
     */
    public static boolean deleteRecursively(File file) {
        boolean deleteItself = false;
        if (file.exists()) {
            if (file.isFile()) {
                deleteItself = file.delete();
                // The file is already gone here, so the following scanFile also takes its removal
                // branch for this path.
                removeFromMediaStore(file);
                scanFile(file.getAbsolutePath());
            } else if (file.isDirectory()) {
                boolean deletedAllChildren = true;
                // listFiles gives null when the directory cannot be read; it is then treated as
                // empty, and deleting the directory itself is tried.
                File[] children = file.listFiles();
                if (children != null) {
                    int length = children.length;
                    int i = 0;
                    while (i < length) {
                        File child = children[i];
                        if (deleteRecursively(child)) {
                            i++;
                        } else {
                            deletedAllChildren = false;
                            break;
                        }
                    }
                }
                if (deletedAllChildren) {
                    deleteItself = file.delete();
                    removeFromMediaStore(file);
                    scanFile(file.getAbsolutePath());
                }
            }
        } else {
            RecordLog.logInfo("FileHelper",
                    "Cannot delete " + file.getAbsolutePath() + ", which not found");
        }
        return deleteItself;
    }

    /**
     * Deletes rows of the external Files table whose _data column equals this absolute path; any
     * exception is ignored.
     */
    static void removeFromMediaStore(File file) {
        try {
            DuRecorderApplication.getAppContext().getContentResolver().delete(
                    MediaStore.Files.getContentUri("external"), "_data=?",
                    new String[]{file.getAbsolutePath()});
        } catch (Exception localThrowable) {
        }
    }

    /**
     * The MIME type comes from the extension. Only .mp4 goes to the video table. Everything else
     * goes to the images table, including an unknown extension, which gets an empty MIME type.
     */
    static void insertIntoMediaStore(String path) {
        try {
            boolean isVideo = false;
            ContentValues values = new ContentValues();
            ContentResolver resolver = DuRecorderApplication.getAppContext().getContentResolver();
            String mimeType = "";
            if (path.endsWith(".png")) {
                mimeType = "image/png";
            } else if (path.endsWith(".jpeg") || path.endsWith(".jpg")) {
                mimeType = "image/jpeg";
            } else if (path.endsWith(".mp4")) {
                mimeType = "video/mp4";
                isVideo = true;
            }
            if (isVideo) {
                values.put("_data", path);
                values.put("mime_type", mimeType);
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                values.put("_data", path);
                values.put("mime_type", mimeType);
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception localException) {
        }
    }

    /**
     * Each call starts a new thread running MediaScanTask, so the directory walk does not block
     * the caller, and calls can overlap.
     */
    public static void startMediaScan() {
        Thread t = new Thread(new MediaScanTask());
        t.start();
    }

    /**
     * Calls ensureDirectory on every level, recurses into subdirectories and collects absolute
     * paths ending in .mp4 or .jpg. Files ending in .png or .jpeg are not listed. Returns an empty
     * list when nothing matches.
     */
    static List listMediaFiles(String path) {
        ensureDirectory(path);
        File[] mediaFiles = new File(path).listFiles();
        List<String> files = new ArrayList();
        if (mediaFiles != null && mediaFiles.length > 0) {
            int length = mediaFiles.length;
            int i = 0;
            while (i < length) {
                File file = mediaFiles[i];
                if (file.isDirectory()) {
                    files.addAll(listMediaFiles(file.getAbsolutePath()));
                } else if (file.getName().endsWith(".mp4") || file.getName().endsWith(".jpg")) {
                    files.add(file.getAbsolutePath());
                }
                i++;
            }
        }
        return files;
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Returns false only when an exception is thrown; a mkdirs or delete call that merely returns
     * false still leaves the result true.
     */
    public static boolean ensureDirectory(String dirPath) {
        boolean result = true;
        try {
            File dir = new File(dirPath);
            // A plain file sitting at this path is removed so that mkdirs can create the directory
            // in its place.
            if (dir.exists() && !dir.isDirectory()) {
                dir.delete();
            }
            if (!dir.exists()) {
                dir.mkdirs();

                // a temporary file is scanned so the new directory gets indexed, then removed once scanned
                File f = new File(dirPath + "/" + ".temp");
                f.createNewFile();
                scanFileWithListener(f.getAbsolutePath(), new TempFileCleaner(f));
            }
        } catch (Exception e) {
            RecordLog.logError("Utilities", "ensureDirectory - " + e);
            result = false;
        }
        return result;
    }

    public static void scanFile(String path) {
        scanFiles(new String[]{path}, null);
    }

    public static void scanFileWithListener(String path, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener) {
        scanFiles(new String[]{path}, onScanCompletedListener);
    }

    /**
     * The MediaStore is updated synchronously for each path before the asynchronous scan starts.
     * The listener, which may be null, is passed straight through to the scanner.
     */
    public static void scanFiles(String[] paths, MediaScannerConnection.OnScanCompletedListener onScanCompletedListener) {
        for (String path : paths) {
            if (fileExists(path)) {
                insertIntoMediaStore(path);
            } else {
                removeFromMediaStore(new File(path));
            }
        }
        try {
            MediaScannerConnection.scanFile(DuRecorderApplication.getAppContext(), paths, null, onScanCompletedListener);
        } catch (Exception localThrowable) {
        }
    }

    /**
     * Returns 0 when the source cannot be set, or when the metadata value is missing or is not a
     * number. Both cases end in caught exceptions, because parseLong throws NumberFormatException,
     * a RuntimeException.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        long duration = 0;
        try {
            mediaMetadataRetriever.setDataSource(path);
            duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(9));
            return duration;
        } catch (IllegalArgumentException e) {
            return duration;
        } catch (RuntimeException e) {
            return duration;
        } finally {
            // Release runs on every exit path, and its own failures are ignored.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
            }
        }
    }
}
