/*
 * Runs the single-image editor: it loads one image, lets the user toggle between a mosaic mode and
 * a crop mode, and saves the result as a new JPEG. onCreate resolves the path from either a
 * shared-image intent or in-app extras, and EditImageLoadTask then loads it in the background. To
 * save, it takes the mosaic view's bitmap, maps the on-screen crop frame into bitmap pixels if a
 * crop controller exists, and hands the work to SaveBitmapTask or CropAndSaveTask.
 * saveBitmapToFile writes the file, reports the outcome through main-thread runnables and recycles
 * the bitmap.
 */
package com.milelia.rec.screen.main.picture;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.picture.crop.CropController;
import com.milelia.rec.screen.main.picture.crop.CropImageView;
import com.milelia.rec.screen.main.picture.picker.MediaPreviewBuilderFactory;
import com.milelia.rec.screen.main.picture.ui.MosaicView;
import com.milelia.rec.screen.main.storage.RecordMasterDirs;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.CommonDialog;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.BitmapUtils;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PictureEditActivity extends BaseActivity implements View.OnClickListener {
    static final String logTag = PictureEditActivity.class.getSimpleName();
    private ImageView backButton;
    ImageView saveButton;
    View mosaicButton;
    View cropButton;
    CropImageView cropView;
    String imagePath;
    CropController cropHelper;
    View loadingView;
    MosaicView mosaicView;
    /**
     * 0 means no tool, 1 means mosaic and 2 means crop; onClick toggles between them and
     * updateModeUi applies the value to the views.
     */
    private int editMode = 0;
    boolean saving = false;
    /**
     * Filled in setupCropArea. The crop frame is offset by these margins, and startSave subtracts
     * them again when mapping back to bitmap pixels.
     */
    private int horizontalMargin;
    private int topMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durec_picture_edit);
        readIntent();
        // When MediaFileUtils.fileExists rejects the resolved path, the activity finishes and
        // shows a toast before any view is wired.
        if (!MediaFileUtils.fileExists(imagePath)) {
            finish();
            ToastUtil.showToast(R.string.durec_picture_not_found);
        } else {
            initViews();
        }
    }

    /**
     * There are two ways in. An intent whose MIME type contains image supplies a data URI; any
     * other intent supplies the path and the starting mode as extras. A content URI is copied to a
     * cache file because only a file path is kept, while other schemes use the URI path directly.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getType();
            if (!TextUtils.isEmpty(type) && type.contains("image")) {
                Uri uri = intent.getData();
                if (uri != null) {
                    imagePath = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                            ? copyToCache(uri) : uri.getPath();
                }
            } else {
                editMode = intent.getIntExtra("function", 0);
                imagePath = intent.getStringExtra("path");
            }

        }
    }

    /**
     * Streams the content in 8 KB chunks into one fixed cache file, so each shared image replaces
     * the previous copy. Returns null when the resolver gives no stream, or after logging an I/O
     * or permission error.
     */
    private String copyToCache(Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(getCacheDir(), "shared_edit_image");
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            RecordLog.logErrorWithThrowable(logTag, "Copy image IOException: " + e.getMessage(), e);
        } catch (SecurityException e) {
            RecordLog.logErrorWithThrowable(logTag, "Copy image SecurityException: " + e.getMessage(), e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                RecordLog.logErrorWithThrowable(logTag, "Close stream IOException: " + e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * The loading view stays visible while EditImageLoadTask runs. The display-rect listener is
     * registered before the load starts.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.durec_back);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.durec_picture_edit_save);
        saveButton.setOnClickListener(this);
        mosaicButton = findViewById(R.id.durec_picture_edit_mosaics_view);
        mosaicButton.setOnClickListener(this);
        cropButton = findViewById(R.id.durec_picture_edit_crop_view);
        cropButton.setOnClickListener(this);
        loadingView = findViewById(R.id.durec_loading_view);
        cropView = (CropImageView) findViewById(R.id.durec_picture_crop_view);
        mosaicView = (MosaicView) findViewById(R.id.durec_picture_mosaic_view);
        mosaicView.setOnImageDisplayRectChangedListener(new DisplayRectChangedListener(this));
        loadingView.setVisibility(View.VISIBLE);
        TaskExecutor.runInBackground(new EditImageLoadTask(this));
    }

    /**
     * Each tool button toggles its own mode and logs how the user left the previous one. Example:
     * in crop mode (2), a mosaic tap logs crop_cancel and mosaics_click and switches to 1; a
     * second mosaic tap logs mosaics_cancel and returns to 0. The save event is logged after
     * startSave even when a save is already running and the tap is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == mosaicButton) {
            if (editMode == 2) {
                trackCropCancel();
            }
            if (editMode == 1) {
                trackMosaicCancel();
            } else {
                trackMosaicClick();
            }
            editMode = editMode == 1 ? 0 : 1;
            updateModeUi();
        } else if (view == cropButton) {
            if (editMode == 1) {
                trackMosaicCancel();
            }
            if (editMode == 2) {
                trackCropCancel();
            } else {
                trackCropClick();
            }
            editMode = editMode == 2 ? 0 : 2;
            updateModeUi();
        } else if (view == saveButton) {
            startSave();
            trackSaveImage();
        } else if (view == backButton) {
            onBackPressed();
        }
    }

    /**
     * Only crop mode also prepares the crop frame; the other modes just change the selection and
     * enabled state.
     */
    final void updateModeUi() {
        if (editMode == 2) {
            selectCropMode();
            setupCropView();
        } else if (editMode == 1) {
            selectMosaicMode();
        } else {
            selectNoneMode();
        }
    }

    private void selectMosaicMode() {
        mosaicButton.setSelected(true);
        cropButton.setSelected(false);
        mosaicView.setEnabled(true);
        cropView.setEnabled(false);
    }

    /**
     * The mosaic view's editing is closed before the view is disabled, here and in selectNoneMode
     * alike.
     */
    private void selectCropMode() {
        mosaicButton.setSelected(false);
        cropButton.setSelected(true);
        mosaicView.finishEditing();
        mosaicView.setEnabled(false);
        cropView.setEnabled(true);
        // Only this method makes the crop view visible; selectNoneMode disables it but leaves it
        // shown.
        cropView.setVisibility(View.VISIBLE);
    }

    private void selectNoneMode() {
        mosaicButton.setSelected(false);
        cropButton.setSelected(false);
        mosaicView.finishEditing();
        mosaicView.setEnabled(false);
        cropView.setEnabled(false);
    }

    /**
     * The crop controller is built only once, so later crop taps keep the user's frame. If the
     * mosaic view has no display rect yet, cropHelper stays null and the next crop tap tries
     * again.
     */
    final void setupCropView() {
        if (cropHelper == null) {
            final Rect rect = mosaicView.getImageDisplayRect();
            setupCropArea(rect);
            cropView.invalidate();
        }
    }

    /**
     * The initial frame covers the whole displayed image, shifted right by the horizontal margin
     * and down by the top margin, and the same shifted rect is the limit passed to setup. Example:
     * a display rect of (20, 100, 560, 1060) with margins 30 and 40 gives both the frame and the
     * limit (50, 140, 590, 1100).
     */
    private void setupCropArea(Rect displayRect) {
        if (displayRect != null) {
            cropHelper = new CropController(cropView);
            horizontalMargin = getResources().getDimensionPixelSize(R.dimen.durec_picture_edit_margin_horizontal);
            topMargin = getResources().getDimensionPixelSize(R.dimen.durec_picture_edit_margin_top);
            int cropWidth = displayRect.width();
            int cropHeight = displayRect.height();
            int cropLeft = (cropWidth - cropWidth) / 2 + displayRect.left + horizontalMargin;
            int top = (cropHeight - cropHeight) / 2 + displayRect.top + topMargin;
            RectF initialRect = new RectF(cropLeft, top, cropLeft + cropWidth, top + cropHeight);
            Rect maxRect = new Rect(displayRect.left + horizontalMargin, displayRect.top + topMargin,
                    displayRect.right + horizontalMargin, displayRect.bottom + topMargin);
            cropHelper.setup(maxRect, initialRect, false);
            cropView.setCropper(cropHelper);
        }
    }

    private void startSave() {
        // The saving flag blocks repeated taps while a save is running; SaveFinishedRunnable
        // clears it.
        if (!saving) {
            loadingView.setVisibility(View.VISIBLE);
            saving = true;
            mosaicView.setEnabled(false);
            cropView.setEnabled(false);
            final Bitmap mosaicBitmap = mosaicView.getMosaicBitmap();
            final String outputPath = buildOutputPath();
            // Without a crop controller the whole mosaic bitmap is saved; a crop applies only if
            // crop mode has been opened at least once.
            if (cropHelper == null) {
                TaskExecutor.runInBackground(new SaveBitmapTask(this, outputPath, mosaicBitmap));
            } else {
                // Converts the crop frame from view pixels to bitmap pixels by removing the image
                // origin and the margins, then dividing by the display scale. Example: an image
                // rect with left 20 and width 540 over a 1080-wide bitmap gives scaleX 0.5, and a
                // frame left of 150 with margin 30 maps to (150 − 20 − 30) / 0.5 = 200.
                Rect imageRect = mosaicView.getImageDisplayRect();
                int bitmapWidth = mosaicBitmap.getWidth();
                int bitmapHeight = mosaicBitmap.getHeight();
                float scaleX = (float) imageRect.width() / bitmapWidth;
                float scaleY = (float) imageRect.height() / bitmapHeight;
                Rect cropMarginRect = cropHelper.getRect();
                int imageLeft = (int) ((cropMarginRect.left - imageRect.left - horizontalMargin) / scaleX);
                int topDelta = (int) ((cropMarginRect.top - imageRect.top - topMargin) / scaleY);
                int imageRight = (int) ((cropMarginRect.right - imageRect.left - horizontalMargin) / scaleX);
                int bottomDelta = (int) ((cropMarginRect.bottom - imageRect.top - topMargin) / scaleY);
                final Rect cropRect = new Rect(imageLeft, topDelta, imageRight, bottomDelta);
                // The bitmap's own width and height are passed as the upper bounds for the cropped
                // result.
                TaskExecutor.runInBackground(new CropAndSaveTask(this, mosaicBitmap, cropRect, bitmapWidth, bitmapHeight, outputPath));
            }
        }
    }

    /**
     * BitmapRegionDecoder reads encoded data, so the bitmap is first compressed in memory as a
     * JPEG at quality 100 and then only the crop rect is decoded. Returns null, after logging, if
     * the rect falls outside the image, on an I/O error or when memory runs out.
     */
    Bitmap cropBitmap(Bitmap bitmapIn, Rect cropRect, int maxWidth, int maxHeight) {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        Bitmap ret = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmapIn.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] jpegData = baos.toByteArray();
            bais = new ByteArrayInputStream(jpegData);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bais, false);
            int outWidth = decoder.getWidth();
            int outHeight = decoder.getHeight();
            try {
                ret = decoder.decodeRegion(cropRect, new BitmapFactory.Options());
                if (ret != null) {
                    // A result larger than maxWidth or maxHeight is scaled on each axis
                    // separately. Example: a 1200×2400 crop with limits of 1080×1920 scales x by
                    // 0.9 and y by 0.8.
                    if (cropRect.width() > maxWidth || cropRect.height() > maxHeight) {
                        final Matrix m = new Matrix();
                        m.postScale((float) maxWidth / cropRect.width(),
                                (float) maxHeight / cropRect.height());
                        ret = Bitmap.createBitmap(ret, 0, 0, ret.getWidth(),
                                ret.getHeight(), m, true);
                    }
                }
            } catch (IllegalArgumentException e) {
                RecordLog.logError(logTag,
                        "Rectangle " + cropRect + " is outside of the image ("
                                + outWidth + "," + outHeight
                                + ")");
            }
        } catch (IOException ioe) {
            RecordLog.logErrorWithThrowable(logTag,
                    "Error cropping image: " + ioe.getMessage(), ioe);
        } catch (OutOfMemoryError oom) {
            RecordLog.logErrorWithThrowable(logTag,
                    "OOM cropping image: " + oom.getMessage(), oom);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    RecordLog.logErrorWithThrowable(logTag,
                            "Close inputStream IOException: " + e.getMessage(), e);
                }
            }
        }
        return ret;
    }

    /**
     * A null bitmap is reported as a failure. Otherwise, a non-empty result from
     * BitmapUtils.saveBitmap counts as success, and the bitmap is recycled after writing.
     * SaveFinishedRunnable is posted on both paths.
     */
    void saveBitmapToFile(String newName, Bitmap newBitmap) {
        if (newBitmap == null) {
            onSaveFail();
        } else {
            String result = BitmapUtils.saveBitmap(new File(newName),
                    newBitmap, Bitmap.CompressFormat.JPEG, 100);
            if (!TextUtils.isEmpty(result)) {
                onSaveSuccess(newName);
            } else {
                onSaveFail();
            }
            recycleBitmap(newBitmap);
        }
        TaskExecutor.runOnMainThread(new SaveFinishedRunnable(this));
    }

    /**
     * The saved file opens in the media preview as a one-item list starting at index 0, tagged
     * with the source pictureEdit; SaveSuccessRunnable follows on the main thread.
     */
    private void onSaveSuccess(String newName) {
        showToast(R.string.durec_picture_save_success);
        ArrayList<String> list = new ArrayList<String>();
        list.add(newName);
        MediaPreviewBuilderFactory.createBuilder()
                .mediaItems(list).currentItem(0).fromSource("pictureEdit").start(this);
        TaskExecutor.runOnMainThread(new SaveSuccessRunnable(this));
        trackSaveImageSuccess();
    }

    private void onSaveFail() {
        showToast(R.string.durec_picture_save_fail);
        trackSaveImageFail();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Toasts are posted to the main thread, so the save path can call this from whichever thread
     * it runs on.
     */
    private void showToast(final int str_id) {
        TaskExecutor.runOnMainThread(new ToastRunnable(this, str_id));
    }

    /**
     * Creates the edit directory if needed, then names the file by local time to the second as
     * yyyyMMdd_HHmmss_rmedited.jpg. Two saves within the same second get the same path.
     */
    private String buildOutputPath() {
        String outputDir = RecordMasterDirs.getEditDir();
        MediaFileUtils.ensureDirectory(outputDir);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date(System.currentTimeMillis()));
        return outputDir + File.separator + timeStamp + "_rmedited.jpg";
    }

    @Override
    public void onBackPressed() {
        // The discard prompt appears only when the mosaic has changes or the crop frame was
        // touched; an untouched image closes directly.
        if (mosaicView.hasChanges() || cropView.isTouched()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirm runs DiscardDialogListener; cancel is given no listener.
     */
    private void showDiscardDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitlePanelVisible(false);
        commonDialog.setHeaderVisible(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View delDialogView = inflater.inflate(R.layout.durec_emoji_dialog_layout, null);
        ((ImageView) delDialogView.findViewById(R.id.emoji_icon))
                .setImageResource(R.drawable.durec_delete_dialog_icon);
        delDialogView.findViewById(R.id.emoji_title).setVisibility(View.GONE);
        TextView message = (TextView) delDialogView.findViewById(R.id.emoji_message);
        message.setText(R.string.durec_picture_edit_prompt);
        commonDialog.addContent(delDialogView);
        commonDialog.setPositiveButton(R.string.durec_common_confirm, new DiscardDialogListener(
                this));
        commonDialog.setNegativeButton(R.string.durec_common_cancel, null);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    /**
     * Save events carry the label edit, while mode and cancel events pass null, which separates
     * them from the stitch screen's events.
     */
    private void trackSaveImage() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "save_image", "edit");
    }

    private void trackSaveImageSuccess() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "save_image_success", "edit");
    }

    private void trackSaveImageFail() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "save_image_fail", "edit");
    }

    final void trackEditCancel() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "edit_cancel", null);
    }

    private void trackMosaicClick() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "mosaics_click", null);
    }

    private void trackMosaicCancel() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "mosaics_cancel", null);
    }

    private void trackCropClick() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "crop_click", null);
    }

    private void trackCropCancel() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "crop_cancel", null);
    }

    @Override
    public String getActivityAlias() {
        return "图片编辑页面";
    }
}
