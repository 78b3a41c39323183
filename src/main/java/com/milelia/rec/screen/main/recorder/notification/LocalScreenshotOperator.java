/*
 * Saves, previews, shares and deletes screenshot files for notification actions, logging analytics
 * events along the way. Saving runs SaveScreenshotTask on TaskExecutor, and the result returns
 * through ScreenshotCallback on the main thread. Deletion goes through a confirm dialog whose
 * button runs deleteScreenshot, which queues DeleteScreenshotTask. Preview, share and delete
 * return early on an empty path; preview and share show a toast for a missing file, while delete
 * returns silently.
 */
package com.milelia.rec.screen.main.recorder.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milelia.rec.screen.main.picture.picker.MediaPreviewBuilderFactory;
import com.milelia.rec.screen.main.storage.RecordMasterDirs;
import com.milelia.rec.screen.main.storage.VideoActions;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.OverlayButtonListener;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.BitmapUtils;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

class LocalScreenshotOperator {

    /**
     * The pattern yyMMdd_HHmmss plus "_rmscr" gives a 19-character name at one-second resolution,
     * so two saves within the same second get the same name.
     */
    private static String generateFileName() {
        String name;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd_HHmmss");
        Calendar calendar = Calendar.getInstance();
        String timeStr = dateFormat.format(calendar.getTime());
        name = timeStr + "_rmscr";
        return name;
    }

    static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String fileName = generateFileName();
        String path = RecordMasterDirs.getScreenshotDir() + File.separator + fileName + ".jpg";
        File output = new File(path);
        // A file left by a save in the same second is deleted first, so the newer screenshot
        // replaces it.
        if (output.exists()) {
            output.delete();
        }
        // Quality 100 is the maximum for JPEG; whatever BitmapUtils.saveBitmap returns is what
        // SaveScreenshotTask passes to the callback as the path.
        return BitmapUtils.saveBitmap(output, bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    static void deleteScreenshot(String path) {
        if (TextUtils.isEmpty(path)) {
            RecordLog.logError("LocalScreenshotOperator", "deleteScreenshot: the path is empty");
            return;
        }
        // A missing file is skipped with no log and no analytics event.
        if (!MediaFileUtils.fileExists(path)) {
            return;
        }
        TaskExecutor.execute(new DeleteScreenshotTask(path));
        // The delete event is logged as soon as the task is queued, before its outcome;
        // DeleteScreenshotTask logs success or failure separately.
        logDelete();
    }

    public static void watchScreenshot(Context context, final String path) {
        if (TextUtils.isEmpty(path)) {
            RecordLog.logError("LocalScreenshotOperator", "watchScreenshot: the screenshot path is empty");
            return;
        }
        if (!MediaFileUtils.fileExists(path)) {
            ToastUtil.showLongToast(R.string.durec_picture_not_found);
            return;
        }
        // The previewer gets a one-item list opened at index 0 and tagged as coming from the
        // notification.
        ArrayList<String> picturePaths = new ArrayList<>();
        picturePaths.add(path);
        MediaPreviewBuilderFactory.createBuilder()
                .mediaItems(picturePaths)
                .currentItem(0)
                .fromSource("notification")
                .start(context);
        logPreview();
    }

    /**
     * A null bitmap with a null callback still queues a task, which saves nothing and reports to
     * no one.
     */
    public static void saveScreenshotAsync(Bitmap bitmap, ScreenshotCallback callback) {
        // A null bitmap notifies the callback right away and queues nothing.
        if (bitmap == null && callback != null) {
            callback.onResult(null);
            return;
        }
        TaskExecutor.execute(new SaveScreenshotTask(bitmap, callback));
    }

    public static void deleteWithConfirmation(Context context, final String path) {
        // WatchCallback deletes the screenshot at this path when the confirm dialog's button is
        // clicked.
        OverlayButtonListener ok = new WatchCallback(path);
        VideoActions.confirmDelete(context, ok);
    }

    public static void shareScreenshot(Context context, String path) {
        // Checks run in the order context, empty path, then file existence; only the last one
        // shows the user a toast.
        if (context == null) {
            RecordLog.logError("LocalScreenshotOperator", "shareScreenshot: context == null");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            RecordLog.logError("LocalScreenshotOperator", "shareScreenshot: the path is empty");
            return;
        }
        if (!MediaFileUtils.fileExists(path)) {
            ToastUtil.showLongToast(R.string.durec_picture_not_found);
            return;
        }
        VideoActions.share(context, path);
        logShare();
    }

    /**
     * Called by SaveScreenshotTask right after it posts the result.
     */
    static void logScreenshotSuccess() {
        AnalyticsReporter.getInstance().logEvent("record_details", "screenshot_successful", "");
    }

    private static void logShare() {
        AnalyticsReporter.getInstance().logEvent("local_images", "share_image", "noti");
    }

    private static void logDelete() {
        AnalyticsReporter.getInstance().logEvent("local_images", "delete_image", "noti");
    }

    static void logDeleteSuccess() {
        AnalyticsReporter.getInstance().logEvent("local_images", "delete_image_success", null);
    }

    static void logDeleteFailure() {
        AnalyticsReporter.getInstance().logEvent("local_images", "delete_image_fail", null);
    }

    private static void logPreview() {
        AnalyticsReporter.getInstance().logEvent("local_images", "preview_image", "noti");
    }

}
