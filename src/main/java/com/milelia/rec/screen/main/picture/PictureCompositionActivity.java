/*
 * Hosts the screen that joins several screenshots into one long image. start() checks free space
 * and passes the image paths in the intent, and onCreate hands them to ImageLoadTask on a
 * background thread while a loading view shows. checkActivityAlias swaps the loading view for the
 * content and binds loadedImages to the recycler through PictureSegmentAdapter and
 * StitchEventListener, so it belongs after loading has filled that list. Back presses always go
 * through a confirm dialog, and the track methods log stitch-labelled analytics events.
 */
package com.milelia.rec.screen.main.picture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.picture.stitch.BitmapMingler;
import com.milelia.rec.screen.main.picture.stitch.BitmapRecognizer;
import com.milelia.rec.screen.main.picture.ui.LongImageAdapter;
import com.milelia.rec.screen.main.picture.ui.LongImageRecyclerView;
import com.milelia.rec.screen.main.picture.ui.RangeSeekBar;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.CommonDialog;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.DeviceUtils;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screenshots joined together! Activity
 */
public class PictureCompositionActivity extends BaseActivity {
    public static String logTag = "PicComposite";

    /**
     * Both sizes are converted from dp once, when the class loads; minImageHeight equals the 30dp
     * cutoff that ImageLoadTask uses to drop short images.
     */
    static final int smallSpacing = RangeSeekBar.dpToPx(16);
    static final int minImageHeight = RangeSeekBar.dpToPx(30);

    private View contentContainer;
    private LongImageRecyclerView recyclerView;
    private View backButton;
    private PictureSegmentAdapter imageAdapter;
    LongImageAdapter stitchController;
    String sourceFrom;
    View submitButton;
    View loadingView;
    /**
     * ImageLoadTask fills this list off the main thread, and the same list object is later given
     * to recyclerView.bindImages.
     */
    List<PictureSegment> loadedImages = new ArrayList<>();
    BitmapRecognizer stitchCache = new BitmapRecognizer();
    BitmapMingler stitchSettings = new BitmapMingler();
    int pendingIndex = -1;

    /**
     * The from extra is added only when it is non-empty, so in that case the new activity reads
     * null for it. If the space check fails, only a long toast shows and no activity starts.
     */
    public static void start(Context context, ArrayList imagePaths, String from) {
        boolean hasEnoughExternal = DeviceUtils.hasEnoughSpace(20971520L);
        if (!hasEnoughExternal) {
            ToastUtil.showLongToast(context, R.string.durec_cut_video_no_space);
        } else {
            final Intent intent = new Intent(context, PictureCompositionActivity.class);
            intent.putExtra("extra_image_paths", imagePaths);
            if (!TextUtils.isEmpty(from)) {
                intent.putExtra("from", from);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<String> imagePaths = intent.getStringArrayListExtra("extra_image_paths");
        // Without the path list there is nothing to stitch, so the activity closes before
        // inflating any layout.
        if (imagePaths == null) {
            finish();
        } else {
            sourceFrom = intent.getStringExtra("from");
            setContentView(R.layout.durec_picture_stitch);
            contentContainer = findViewById(R.id.durec_picture_snitch_container);
            loadingView = findViewById(R.id.durec_picture_snitch_loading);
            // Decoding runs in the background; the content stays as laid out until the loaded
            // images are bound.
            TaskExecutor.runInBackground(new ImageLoadTask(this, imagePaths));
        }
    }

    /**
     * Replaces the loading view with the content, wires the back and save buttons, and binds the
     * recycler. notifyDataSetChanged on the controller returned by bindImages makes the
     * already-loaded segments draw.
     */
    final void checkActivityAlias() {
        loadingView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        recyclerView = (LongImageRecyclerView) findViewById(R.id.durec_picture_stitch_recycler);
        backButton = findViewById(R.id.durec_picture_stitch_back);
        backButton.setOnClickListener(new ComposeClickListener(this));
        imageAdapter = new PictureSegmentAdapter(this);
        stitchController = recyclerView.bindImages(imageAdapter, new StitchEventListener(this), loadedImages);
        stitchController.notifyDataSetChanged();
        submitButton = findViewById(R.id.durec_picture_stitch_submit);
        submitButton.setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Unlike the single-image editor, this screen asks for confirmation on every back press,
     * whether or not anything changed.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Reuses the edit prompt text and the delete icon. Confirm goes to ExitDialogListener, cancel
     * goes to CancelDialogListener, and touching outside the dialog cancels it.
     */
    final void showExitDialog() {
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
        commonDialog.setPositiveButton(R.string.durec_common_confirm, new ExitDialogListener(this));
        commonDialog.setNegativeButton(R.string.durec_common_cancel, new CancelDialogListener(this));
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    @Override
    public String getActivityAlias() {
        return "picComposeActivity";
    }

    /**
     * Each tracker logs the category image_edit with its own action and the label stitch, which
     * separates these events from the editor's events, labelled edit or null.
     */
    final void trackLineMove() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "line_move", "stitch");
    }

    final void trackCutStart() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "cut_start", "stitch");
    }

    final void trackCutFinish() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "cut_finish", "stitch");
    }

    final void trackCutCancel() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "cut_cancel", "stitch");
    }

    final void trackCutReset() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "cut_reset", "stitch");
    }

    final void trackStitchCancel() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "stitch_cancel", "stitch");
    }

    final void trackSaveImage() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "save_image", "stitch");
    }

    final void trackSaveImageSuccess() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "save_image_success", "stitch");
    }

    final void trackSaveImageFail() {
        AnalyticsReporter.getInstance().logEvent("image_edit", "save_image_fail", "stitch");
    }
}
