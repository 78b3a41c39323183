/*
 * Full-screen pager that previews a list of image paths from a given index. A toolbar shows the
 * file name and a bottom bar shares, deletes or edits the current image. A page tap toggles both
 * bars with a 300 ms slide: the hide listeners set them GONE when the slide ends, and the show
 * listeners make them visible when it starts. While the activity is started and not recording, the
 * floating recorder window is hidden, and onStop restores it with its earlier camera-window state.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.picture.picker.fragment.MediaPreviewFragment;
import com.milelia.rec.screen.main.recorder.floatingwindow.FloatingWindowManager;
import com.milelia.rec.screen.main.rate.RateHelper;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;

public class MediaPreviewActivity extends BaseActivity {
    LinearLayout optionLayout;
    Toolbar toolbar;
    MediaPreviewFragment previewFragment;
    /**
     * Camera-window state taken in onStart and passed back to the floating window in onStop.
     */
    private boolean floatingWindowWasVisible = false;
    private TextView titleText;
    /**
     * The option listeners are created with the activity and each reads getCurrentPath when
     * clicked, so they follow the page being shown.
     */
    private View.OnClickListener shareClickListener = new ShareClickListener(this);
    private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
    private View.OnClickListener editClickListener = new EditClickListener(this);
    /**
     * The from extra; notification or pictureEdit makes onDestroy offer the rate prompt.
     */
    private String fromSource;
    /**
     * Static, so the value read in onCreate is shared by all instances; it is the slide distance
     * for both bars.
     */
    private static float toolbarHeight;

    @Override
    protected void onStart() {
        super.onStart();
        // The camera-window state is read before anything is hidden, so onStop can restore it.
        floatingWindowWasVisible = FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCameraWindowShown();
        if (!FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isRecordingActive()
                && FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCenterVisible()) {
            FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).hideWindow(true);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Restores the floating window only when not recording and its center is not already
        // visible, passing the saved camera state and the tag image_preview.
        if (!FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isRecordingActive() &&
                !FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).isCenterVisible()) {
            FloatingWindowManager.getInstance(DuRecorderApplication.getAppContext()).showWithFlags(false, floatingWindowWasVisible, "image_preview");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
        this.getWindow().addFlags(1024);
        super.onCreate(bundle);
        toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.durec_main_tool_bar_height);
        setContentView(R.layout.durec_picture_preview);
        int item = this.getIntent().getIntExtra("current_item", 0);
        // getStringArrayListExtra returns null when the mediaItems extra is missing.
        ArrayList<String> mediaItems = this.getIntent().getStringArrayListExtra("mediaItems");
        this.initToolbar();
        initOptionLayout();
        if (this.previewFragment == null) {
            this.previewFragment = MediaPreviewFragment.newInstance(mediaItems, item);
            this.previewFragment.setOnPageClickListener(new ToggleBarsListener(this));
            // onSaveInstanceState drops the saved fragment state, so after recreation only this
            // newly added fragment is in the container.
            this.getSupportFragmentManager().beginTransaction().add(R.id.container, previewFragment).commit();
        }
        fromSource = this.getIntent().getStringExtra("from");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            outState.remove("android:support:fragments");
        }
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) this.findViewById(R.id.durec_preview_toolbar);
        toolbar.setBackgroundResource(R.color.durec_preview_toolbar_bg);
        this.titleText = (TextView) this.toolbar.findViewById(R.id.__picker_title);
        this.toolbar.findViewById(R.id.__picker_back).setOnClickListener(new PreviewBackListener(this));
    }

    private void initOptionLayout() {
        optionLayout = (LinearLayout) findViewById(R.id.durec_option_layout);
        optionLayout.findViewById(R.id.durec_picture_share).setOnClickListener(shareClickListener);
        optionLayout.findViewById(R.id.durec_picture_delete).setOnClickListener(deleteClickListener);
        optionLayout.findViewById(R.id.durec_picture_edit).setOnClickListener(editClickListener);
    }

    /**
     * Returns the path at the pager's current index, or an empty string when the list is null or
     * empty. Share, edit, delete and the title all read it.
     */
    final String getCurrentPath() {
        int currentItem = previewFragment.getCurrentItem();
        return previewFragment.getPaths() != null && previewFragment.getPaths().size() > 0 ? (String) previewFragment.getPaths().get(currentItem) : "";
    }

    @Override
    public String getActivityAlias() {
        return "图片预览页面";
    }

    public void updateTitle() {
        String currentItem = this.getCurrentPath();
        if (!TextUtils.isEmpty(currentItem)) {
            // The title is the file name without its extension: for /sdcard/shots/a.png,
            // lastIndexOf("/") + 1 and lastIndexOf(".") give a.
            String title = currentItem.substring(currentItem.lastIndexOf("/") + 1, currentItem.lastIndexOf("."));
            this.titleText.setText(title);
        }
    }

    /**
     * The option bar's visibility stands for the state of both bars.
     */
    public void toggleBars() {
        if (optionLayout.getVisibility() == View.VISIBLE)
            hideBars();
        else
            showBars();
    }


    /**
     * Slides the toolbar up and the option bar down by toolbarHeight together, starting from
     * translation 0.
     */
    private void hideBars() {
        AnimatorSet set = new AnimatorSet();
        Animator hideToolbar = createTranslateAnimator(this.toolbar, 0, -toolbarHeight);
        hideToolbar.addListener(new HideToolbarListener(this));
        Animator hideOption = createTranslateAnimator(this.optionLayout, 0, toolbarHeight);
        hideOption.addListener(new HideOptionsListener(this));
        set.playTogether(hideToolbar, hideOption);
        set.start();
    }

    /**
     * Starts both bars offset by toolbarHeight and slides them back to 0; the listeners make them
     * visible as the animation starts.
     */
    private void showBars() {
        AnimatorSet set = new AnimatorSet();
        Animator showToolbar = createTranslateAnimator(this.toolbar, -toolbarHeight, 0);
        showToolbar.addListener(new ShowToolbarListener(this));
        Animator showOption = createTranslateAnimator(this.optionLayout, toolbarHeight, 0);
        showOption.addListener(new ShowOptionsListener(this));
        set.playTogether(showOption, showToolbar);
        set.start();
    }


    private ObjectAnimator createTranslateAnimator(View target, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, from, to);
        animator.setDuration(300);
        return animator;
    }

    @Override
    protected void onDestroy() {
        if (previewFragment != null) {
            // Clears the page-click listener so the fragment no longer holds a ToggleBarsListener
            // that points at this destroyed activity.
            previewFragment.setOnPageClickListener((View.OnClickListener) null);
        }
        super.onDestroy();

        if (TextUtils.equals(fromSource, "notification") || TextUtils.equals(fromSource, "pictureEdit")) {
            RateHelper.showRatePromptIfNeeded(DuRecorderApplication.getAppContext());
        }
    }

    /**
     * Analytics helpers called by the edit, share and delete listeners, all under local_images;
     * only the share and delete clicks carry the preview label.
     */
    final void trackEditClick() {
        AnalyticsReporter.getInstance().logEvent("local_images", "edit_image", null);
    }

    final void trackShareClick() {
        AnalyticsReporter.getInstance().logEvent("local_images", "share_image", "preview");
    }

    final void trackDeleteClick() {
        AnalyticsReporter.getInstance().logEvent("local_images", "delete_image", "preview");
    }

    final void trackDeleteSuccess() {
        AnalyticsReporter.getInstance().logEvent("local_images", "delete_image_success", null);
    }

    final void trackDeleteFail() {
        AnalyticsReporter.getInstance().logEvent("local_images", "delete_image_fail", null);
    }
}
