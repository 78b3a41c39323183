/*
 * Hosts the media picker: a grid fragment built from the intent extras lists images or videos, and
 * a popup of folders changes which folder it shows. The fragment is registered with four listeners
 * that call back into this activity: when folders load, when an item is checked or unchecked, when
 * one item is picked, and when a preview is requested. With a maximum count above one, the toolbar
 * done button returns the checked paths; onItemSelected returns a single path at once. Results go
 * back in an intent under SELECTED_PHOTOS with result code -1, which is Activity.RESULT_OK.
 */
package com.milelia.rec.screen.main.picture.picker;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.rec.screen.BaseActivity;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.picture.picker.adapter.ItemSelectListener;
import com.milelia.rec.screen.main.picture.picker.adapter.MediaListListener;
import com.milelia.rec.screen.main.picture.picker.adapter.PickerAdapter;
import com.milelia.rec.screen.main.picture.picker.adapter.SelectionListener;
import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.milelia.rec.screen.main.picture.picker.fragment.ItemClickListener;
import com.milelia.rec.screen.main.picture.picker.fragment.MediaPickerFragment;
import com.milelia.rec.screen.main.picture.picker.fragment.MediaPickerFragmentFactory;
import com.milelia.rec.screen.main.picture.picker.fragment.MediaPreviewFragment;
import com.milelia.rec.screen.main.picture.picker.fragment.SelectionCallback;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerActivity extends BaseActivity implements View.OnClickListener, MediaListListener,
        SelectionListener, ItemSelectListener, ItemClickListener {
    /**
     * The grid fragment; DoneClickListener and onPreviewRequested read paths from its adapter.
     */
    MediaPickerFragment mediaFragment;
    /**
     * The fragment cast to its directory callback; set only when onCreate creates the fragment, so
     * it stays null when one is found by tag.
     */
    SelectionCallback selectionListener;
    /**
     * Folder list anchored under the folder button; opening it shows the cover view and
     * PopupDismissListener hides the cover on dismiss.
     */
    ListPopupWindow directoryPopup;
    /**
     * Folders shown by the popup; this list is handed to the adapter in onCreate and
     * onMediaListLoaded refills it in place.
     */
    List directoryItems = new ArrayList();
    TextView titleText;
    TextView directoryNameText;
    /**
     * Cap on popup rows used for its height; being public static and not final, a change applies
     * to every picker instance.
     */
    public static int maxVisibleItems = 5;
    private boolean showVideo;
    /**
     * Highest number of items that may be checked; onCreate overwrites it from MAX_COUNT, which
     * defaults to 9.
     */
    private int maxCount = 9;
    private PickerAdapter adapter;
    private TextView doneButton;
    private View directorySelectView;
    private MediaPreviewFragment previewFragment;

    // Lets the done-button listener deliver the selection result.
    static void returnSelectedPhotos(MediaPickerActivity activity, ArrayList list) {
        activity.returnSelectedPhotos(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there are no options to read, so the picker closes at once.
        if (intent == null) {
            finish();
            return;
        }
        showVideo = getIntent().getBooleanExtra("SHOW_VIDEO", false);
        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        setContentView(R.layout.__picker_activity_photo_picker);
        // The tag is derived from the extras, so a fragment already attached under that tag is
        // reused instead of being created again.
        String tag = MediaPickerFragmentFactory.getFragmentTag(getIntent().getExtras());
        mediaFragment = (MediaPickerFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (mediaFragment == null) {
            mediaFragment = MediaPickerFragmentFactory.newInstance(getIntent().getExtras());
            // Listeners and the directory callback are set only on a newly created fragment.
            mediaFragment.setItemClickListener(this);
            mediaFragment.setMediaListListener(this);
            mediaFragment.setSelectionListener(this);
            mediaFragment.setItemSelectListener(this);
            selectionListener = (SelectionCallback) mediaFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mediaFragment, tag).commit();
            // commit is asynchronous; executePendingTransactions runs it now so the fragment is
            // attached before onCreate goes on.
            getSupportFragmentManager().executePendingTransactions();
        }
        // The adapter gets two string ids, chosen by whether videos or images are shown.
        adapter = new PickerAdapter(this, directoryItems,
                showVideo ? R.string.__picker_video_one_count : R.string.__picker_image_one_count,
                showVideo ? R.string.__picker_video_count : R.string.__picker_image_count);

        // initDirectoryPopup gives the popup this adapter, so it must run after the adapter is
        // created.
        initDirectoryPopup();
        setupToolbar(showVideo);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // Removes the support library's saved fragment state, so fragments are not restored
            // from it and onCreate creates the picker fragment afresh.
            savedInstanceState.remove("android:support:fragments");
        }
    }

    /**
     * Builds the folder popup under the folder button. Clicks on the button come to onClick. The
     * popup's width matches the parent, and updatePopupHeight sets its height later.
     */
    private void initDirectoryPopup() {
        directorySelectView = findViewById(R.id.dir_select_btn);
        directoryNameText = (TextView) directorySelectView.findViewById(R.id.file_dir);
        directoryNameText.setText(showVideo ? R.string.durec_all_videos : R.string.__picker_all_image);
        directoryPopup = new ListPopupWindow(getPickerActivity());
        directoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        directoryPopup.setAnchorView(directorySelectView);
        directoryPopup.setAdapter(adapter);
        directoryPopup.setModal(true);
        directoryPopup.setBackgroundDrawable(new BitmapDrawable());
        directoryPopup.setDropDownGravity(Gravity.BOTTOM);
        directoryPopup.setOnItemClickListener(new DirectoryItemClickListener(this));
        directorySelectView.setOnClickListener(this);
        directoryPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Shows or hides the cover view; onClick shows it when opening the popup and
     * PopupDismissListener hides it on dismiss.
     */
    public void setCoverVisible(boolean isVisible) {
        findViewById(R.id.__picker_cover).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    @Override
    public String getActivityAlias() {
        // Returns a different fixed label for video mode and image mode.
        return showVideo ? "视频选择页面(单选)" : "图片选择页面";
    }

    @Override
    public void onBackPressed() {
        // A visible preview fragment is asked to exit and given a runnable that pops the back
        // stack; otherwise normal back handling closes the picker.
        if (previewFragment != null && previewFragment.isVisible()) {
            previewFragment.exit(new PopBackStackRunnable(this));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The done button appears only when maxCount is above one, starting disabled with 0 and
     * maxCount as its label arguments (0 and 9 for the default). With maxCount 1 the button is
     * hidden.
     */
    private void setupToolbar(boolean showVideo) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.__picker_back).setOnClickListener(new BackClickListener(this));
        titleText = (TextView) toolbar.findViewById(R.id.__picker_title);
        titleText.setText(showVideo ? R.string.durec_all_videos : R.string.__picker_all_image);
        doneButton = (TextView) toolbar.findViewById(R.id.__picker_done);
        if (maxCount > 1) {
            doneButton.setOnClickListener(new DoneClickListener(this));
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setEnabled(false);
            doneButton.setText(getString(R.string.__picker_done_with_count, 0, maxCount));
            return;
        }
        doneButton.setVisibility(View.GONE);
    }

    /**
     * Sets only the result intent; each caller finishes the activity itself afterwards.
     */
    private void returnSelectedPhotos(ArrayList value) {
        Intent data = new Intent();
        data.putStringArrayListExtra("SELECTED_PHOTOS", value);
        setResult(-1, data);
    }

    public MediaPickerActivity getPickerActivity() {
        return this;
    }

    /**
     * Logs checkbox_cancel for true and checkbox_click for false, matching onSelectionChanged,
     * where a true flag takes one from the count.
     */
    private void trackCheckboxClick(boolean isCheck) {
        AnalyticsReporter.getInstance().logEvent("image_edit", isCheck ? "checkbox_cancel" : "checkbox_click", null);
    }

    /**
     * Height is the row height times the folder count capped at maxVisibleItems: 3 folders give 3
     * rows, 8 folders give 5, and no folders give a height of 0.
     */
    public void updatePopupHeight() {
        if (adapter != null) {
            int count = adapter.getCount();
            int realCount = count >= maxVisibleItems ? maxVisibleItems : count;
            if (directoryPopup != null) {
                directoryPopup.setHeight(realCount * getResources().getDimensionPixelOffset(R.dimen.__picker_item_directory_height));
            }
        }
    }

    /**
     * Only the folder button is handled. A tap closes an open popup; otherwise, unless the
     * activity is finishing, it sizes the popup, shows the cover and opens it. The click is logged
     * either way, under trim_details in video mode and image_edit otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v == directorySelectView) {
            if (this.directoryPopup.isShowing()) {
                this.directoryPopup.dismiss();
            } else if (getPickerActivity() != null && !getPickerActivity().isFinishing()) {
                updatePopupHeight();
                setCoverVisible(true);
                this.directoryPopup.show();
            }
            if (showVideo) {
                AnalyticsReporter.getInstance().logEvent("trim_details", "folder_click", null);
            } else {
                AnalyticsReporter.getInstance().logEvent("image_edit", "folder_click", null);
            }
        }
    }

    /**
     * Refills the list given to the adapter in onCreate, then refreshes the adapter and recomputes
     * the popup height for the new folder count.
     */
    @Override
    public void onMediaListLoaded(List itemList) {
        this.directoryItems.clear();
        this.directoryItems.addAll(itemList);
        this.adapter.notifyDataSetChanged();
        this.updatePopupHeight();
    }

    /**
     * The list size is adjusted by one, so the list is treated as the state before this tap:
     * selected true lowers the count and false raises it. For example, 2 listed with selected
     * false gives 3; with maxCount 9 that is allowed, the label shows 3 of 9 and true is returned.
     * Above maxCount a toast is shown and false is returned.
     */
    @Override
    public boolean onSelectionChanged(int position, boolean selected, List selectedMediaItems) {
        int selectedCount = selectedMediaItems.size();
        trackCheckboxClick(selected);
        boolean qualified = false;
        if (selected) {
            selectedCount--;
        } else {
            selectedCount++;
        }
        // Done is enabled only when more than one item would be checked, matching the threshold in
        // DoneClickListener.
        this.doneButton.setEnabled(selectedCount > 1);
        if (selectedCount > maxCount) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.getPickerActivity(), getString(R.string.__picker_over_max_count_tips, maxCount), 1).show();
        } else {
            qualified = true;
            this.doneButton.setText(getString(R.string.__picker_done_with_count, selectedCount, maxCount));
        }
        return qualified;
    }

    /**
     * Returns the tapped path as a one-item result and closes the picker. An empty path gives an
     * empty list rather than a blank entry, and the method always returns true.
     */
    @Override
    public boolean onItemSelected(int position, MediaItem mediaItem) {
        ArrayList photos = new ArrayList();
        if (!TextUtils.isEmpty(mediaItem.getPath())) {
            photos.add(mediaItem.getPath());
        }
        this.returnSelectedPhotos(photos);
        this.finish();
        if (showVideo) {
            AnalyticsReporter.getInstance().logEvent("trim_details", "video_select", null);
        } else {
            AnalyticsReporter.getInstance().logEvent("image_edit", "image_click", null);
        }

        return true;
    }

    @Override
    public void onPreviewRequested(View view, int position) {
        // Copies all grid paths and opens the preview with position as its starting index, using
        // request code 666 through startForResult.
        ArrayList photos = new ArrayList(this.mediaFragment.getGridAdapter().getAllPaths());
        MediaPreviewBuilderFactory.createBuilder().mediaItems(photos).currentItem(position).startForResult(this.getPickerActivity());
    }

}
