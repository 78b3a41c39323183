/*
 * Shows screenshots from the screenshot and edit directories in a three-column grid with a filter
 * header, and lets the user share, delete or stitch the selected ones. Loading is passed along a
 * chain of tasks. loadPictures starts LoadPathsTask in the background, then LoadPicturesTask calls
 * PictureLoader on the UI thread. Its result goes to UpdatePictureListTask in the background,
 * which rebuilds allPictures, categoryItems and displayedPictures and keeps the selections that
 * still exist. View updates are posted back to the UI thread through RefreshAdapterTask and
 * UpdateButtonsTask. These tasks, the adapter and the view holders all share the list fields.
 */
package com.milelia.rec.screen.main.picture;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.rec.screen.BaseFragment;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;
import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.milelia.rec.screen.main.storage.VideoActions;
import com.milelia.rec.screen.ui.DuEmptyView;
import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.util.MediaFileUtils;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureListFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Every picture from the latest load, unsorted and without a header placeholder; filtering
     * reads from here.
     */
    private ArrayList allPictures = new ArrayList();
    /**
     * What the grid shows: the current filter's pictures newest first, with a blank placeholder at
     * index 0 for the header.
     */
    ArrayList displayedPictures = new ArrayList();
    /**
     * Selected pictures in the order they were picked. It is also the lock held while share,
     * delete and stitch read it.
     */
    final ArrayList selectedPictures = new ArrayList();
    /**
     * After buildCategories this holds ALL, ORIGIN and EDIT entries in that order; it is empty
     * before the first load completes.
     */
    ArrayList categoryItems = new ArrayList();
    /**
     * Kept across reloads, because UpdatePictureListTask filters by it again.
     */
    PictureAction currentFilter = PictureAction.ALL;

    RecyclerView recyclerView;
    TextView shareButton;
    TextView deleteButton;
    TextView stitchButton;
    PictureAdapter adapter;
    /**
     * Cell size in pixels, set by calculateItemSize.
     */
    int itemWidth;
    int itemHeight;
    LayoutInflater inflater;
    private int itemMargin;
    private View loadingView;
    private DuEmptyView emptyView;
    /**
     * Registered in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver clearReceiver = new SelectionStateReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built and loading starts only once per fragment instance; later calls reuse
        // the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_picture_list, null);
            initViews();
            loadPictures();
        }

        // A reused view may still be attached to its old container, and a view that has a parent
        // cannot be added again, so it is detached first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        shareButton = (TextView) rootView.findViewById(R.id.durec_picture_list_share);
        shareButton.setOnClickListener(this);

        deleteButton = (TextView) rootView.findViewById(R.id.durec_picture_list_delete);
        deleteButton.setOnClickListener(this);

        stitchButton = (TextView) rootView.findViewById(R.id.durec_picture_list_stitch);
        stitchButton.setOnClickListener(this);
        // Posts to the UI thread, so button text and states are set after this method returns.
        updateButtonStates();

        loadingView = rootView.findViewById(R.id.durec_loading_vew);

        // Must run before the decoration below, which takes itemMargin as its spacing.
        calculateItemSize();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.durec_picture_list_recycle_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new PictureSpanLookup(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        // The adapter is attached later by RefreshAdapterTask, once the first list is ready.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, itemMargin, 3));
    }

    @Override
    public void onClick(View v) {
        // Share and delete need at least one selected picture and stitch needs at least two;
        // otherwise a toast explains this and nothing else happens.
        if (v == shareButton) {
            if (selectedPictures.size() > 0) {
                shareSelected();
            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_share_enable), Toast.LENGTH_SHORT).show();
            }
        } else if (v == deleteButton) {
            if (selectedPictures.size() > 0) {
                deleteSelected();
            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_share_enable), Toast.LENGTH_SHORT).show();
            }
        } else if (v == stitchButton) {
            if (selectedPictures.size() > 1) {
                stitchSelected();
            } else {
                Toast.makeText(getContext(), getString(R.string.durec_picture_stitch_enable), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only paths whose files still exist are shared. If none are left, the whole list is reloaded
     * to drop stale entries. The share event is logged either way.
     */
    private void shareSelected() {
        ArrayList paths = new ArrayList();
        synchronized (selectedPictures) {
            for (PictureItem item : (ArrayList<PictureItem>) selectedPictures) {
                if (MediaFileUtils.fileExists(item.getPath())) {
                    paths.add(item.getPath());
                }
            }
        }

        if (paths.size() > 0) {
            // The selection is cleared only if the share callback reports true.
            VideoActions.shareAll(getContext(), paths, new ClearSelectionCallback(this));
        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            resetLists();
        }
        trackShare();
    }

    /**
     * Only shows the confirmation dialog; the delete happens in performDelete when a dialog button
     * is clicked. The delete event is logged as soon as the dialog is shown.
     */
    private void deleteSelected() {
        VideoActions.confirmDelete(
                getActivity(),
                new ConfirmDeleteListener(this));
        trackDelete();
    }

    /**
     * Runs only after the delete dialog's button callback; the selection is cleared before
     * deleting starts, and the list is not reloaded here on success: PictureLoader delivers again
     * once the deletes reach MediaStore.
     */
    final void performDelete() {
        // Files that are already gone are skipped, so DeleteFilesTask gets only existing paths.
        ArrayList paths = new ArrayList();
        synchronized (selectedPictures) {
            for (PictureItem item : (ArrayList<PictureItem>) selectedPictures) {
                if (MediaFileUtils.fileExists(item.getPath())) {
                    paths.add(item.getPath());
                }
            }
        }
        selectedPictures.clear();
        if (paths.size() > 0) {
            TaskExecutor.runInBackground(new DeleteFilesTask(this, paths));
        } else {
            // Every selected file was already missing, so the list is rebuilt from disk instead.
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            resetLists();
        }
    }

    private void stitchSelected() {
        ArrayList paths = new ArrayList();
        // At most the first 10 selected pictures go to stitching: with 12 selected, indexes 0 to 9
        // are checked and 10 and 11 are ignored.
        int limit = selectedPictures.size() < 10 ? selectedPictures.size() : 10;
        synchronized (selectedPictures) {
            for (int i = 0; i < limit; i++) {
                PictureItem item = (PictureItem) selectedPictures.get(i);
                if (MediaFileUtils.fileExists(item.getPath())) {
                    paths.add(item.getPath());
                }
            }
        }

        if (paths.size() > 0) {
            PictureCompositionActivity.start(getContext(), paths, "pictureList");
        } else {
            Toast.makeText(getContext(), getString(R.string.durec_picture_not_found), Toast.LENGTH_SHORT).show();
            resetLists();
        }
        trackStitch();
    }

    /**
     * Empties every list but keeps currentFilter, then starts a full reload with the loading view
     * shown.
     */
    private void resetLists() {
        allPictures.clear();
        displayedPictures.clear();
        selectedPictures.clear();
        categoryItems.clear();
        loadPictures();
    }

    /**
     * Three columns share the screen width with four margins, two outer and two between. Example:
     * width 1080 and margin 12 give (1080 - 48) / 3 = 344. With an image dimension of 400 by 300,
     * the height is 344 * 300 / 400 = 258. Multiplying before dividing means the integer result is
     * rounded only once.
     */
    private void calculateItemSize() {
        final int screenWidth = AppUtils.getScreenWidth();
        final int imageWidth = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_width);
        final int imageHeight = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_height);
        itemMargin = getResources().getDimensionPixelSize(R.dimen.durec_picture_list_image_margin);
        final int margin = itemMargin;

        itemWidth = (screenWidth - margin * 4) / 3;
        itemHeight = itemWidth * imageHeight / imageWidth;
    }

    /**
     * Called on the UI thread, because it changes view visibility before starting the background
     * path lookup.
     */
    private void loadPictures() {
        updateViewState(LoadState.LOADING);
        TaskExecutor.runInBackground(new LoadPathsTask(this));
    }

    /**
     * Loading is started on the UI thread, since PictureLoader receives the fragment's getActivity()
     * context.
     */
    void loadPicturesFromPaths(ArrayList paths) {
        TaskExecutor.runOnUiThread(new LoadPicturesTask(this, paths));
    }

    void updatePictureList(List listItems) {
        // Receives PictureLoader's result, or null when there are no directories; the rebuild runs
        // in the background.
        TaskExecutor.runInBackground(new UpdatePictureListTask(this, listItems));
    }

    /**
     * Flattens every directory's media into new PictureItems whose selected flag starts false. A
     * null list leaves allPictures as it was.
     */
    void buildPictureItems(List listItems) {
        if (listItems != null) {
            allPictures.clear();
            for (DirectoryItem item : (List<DirectoryItem>) listItems) {
                for (MediaItem mediaItem : (List<MediaItem>) item.getItems()) {
                    PictureItem pictureItem = new PictureItem(this);
                    pictureItem.setId(mediaItem.getId());
                    pictureItem.setPath(mediaItem.getPath());
                    pictureItem.setDateAdded(mediaItem.getDateAdded());
                    // The category comes from the directory's cover path with the separator "/" in
                    // front. A cover path of RecordMasterScreenshots gives ORIGIN and
                    // RecordMasterEdit gives EDIT; anything else leaves category null.
                    if (TextUtils.equals(File.separator + item.getCoverPath(), "/RecordMasterScreenshots")) {
                        pictureItem.category = PictureAction.ORIGIN;
                    } else if (TextUtils.equals(File.separator + item.getCoverPath(), "/RecordMasterEdit")) {
                        pictureItem.category = PictureAction.EDIT;
                    }
                    allPictures.add(pictureItem);
                }
            }
        }
    }

    /**
     * Counts ORIGIN and EDIT pictures and rebuilds the three header categories.
     */
    final void buildCategories() {
        categoryItems.clear();

        int originCount = 0;
        int editCount = 0;

        for (PictureItem item : (ArrayList<PictureItem>) allPictures) {
            if (item.category == PictureAction.ORIGIN) {
                originCount++;
            } else if (item.category == PictureAction.EDIT) {
                editCount++;
            }
        }

        CategoryItem allCategory = new CategoryItem(this);
        allCategory.type = PictureAction.ALL;
        // ALL counts only pictures that have a category: 3 ORIGIN and 2 EDIT give 5.
        allCategory.count = originCount + editCount;
        allCategory.order = 1;
        categoryItems.add(allCategory);

        CategoryItem originCategory = new CategoryItem(this);
        originCategory.type = PictureAction.ORIGIN;
        originCategory.count = originCount;
        originCategory.order = 2;
        categoryItems.add(originCategory);

        CategoryItem editCategory = new CategoryItem(this);
        editCategory.type = PictureAction.EDIT;
        editCategory.count = editCount;
        editCategory.order = 3;
        categoryItems.add(editCategory);
    }

    // The empty item at position 0 backs the header row of the grid.
    private void addHeaderItem() {
        displayedPictures.add(0, new PictureItem(this));
    }

    /**
     * Drops selected entries whose id no longer appears in allPictures, for example after a
     * delete. The entries kept are the old selected objects, not the newly built ones, and
     * selection order is preserved.
     */
    final void retainSelected() {
        ArrayList retains = new ArrayList();
        for (PictureItem item : (ArrayList<PictureItem>) selectedPictures) {
            for (PictureItem item2 : (ArrayList<PictureItem>) allPictures) {
                if (item.getId() == item2.getId()) {
                    retains.add(item);
                    break;
                }
            }
        }
        selectedPictures.clear();
        selectedPictures.addAll(retains);
    }

    /**
     * Rebuilds displayedPictures for the given filter and records it as currentFilter. Pictures
     * whose id is in the selection get selected set to true; this method never clears the flag.
     */
    void filterPictures(PictureAction action) {
        displayedPictures.clear();
        currentFilter = action;
        for (PictureItem item : (ArrayList<PictureItem>) allPictures) {
            if (action == PictureAction.ALL) {
                for (PictureItem item2 : (ArrayList<PictureItem>) selectedPictures) {
                    if (item.getId() == item2.getId()) {
                        item.selected = true;
                        break;
                    }
                }
                displayedPictures.add(item);
            } else {
                if (item.category == action) {
                    for (PictureItem item3 : (ArrayList<PictureItem>) selectedPictures) {
                        if (item.getId() == item3.getId()) {
                            item.selected = true;
                            break;
                        }
                    }
                    displayedPictures.add(item);
                }
            }
        }
        // The sort happens before the placeholder is inserted, so the blank header item always
        // stays at index 0.
        Collections.sort(displayedPictures, new ByTimeComparator(this));
        addHeaderItem();
        // Adapter work is posted to the UI thread, because this can run on a background thread
        // from UpdatePictureListTask.
        refreshAdapter();
    }

    private void refreshAdapter() {
        TaskExecutor.runOnUiThread(new RefreshAdapterTask(this));
    }

    /**
     * LOADING shows only the spinner, NORMAL only the grid, HALF_EMPTY the grid and the empty
     * message together, and EMPTY only the empty message. It touches views, so it must run on the
     * UI thread.
     */
    void updateViewState(LoadState state) {
        loadingView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == LoadState.NORMAL
                || state == LoadState.HALF_EMPTY ?
                View.VISIBLE : View.GONE);
        showEmptyView(state == LoadState.EMPTY || state == LoadState.HALF_EMPTY);
    }

    private void showEmptyView(boolean show) {
        if (show) {
            // The stub is inflated on first use, which already makes the view visible; later calls
            // only show it again.
            if (emptyView == null) {
                emptyView = (DuEmptyView) ((ViewStub) rootView.findViewById(R.id.durec_empty_view)).inflate();
                emptyView.setIcon(R.drawable.durec_no_screenshots);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The message follows the current filter, so it is set every time the view is shown.
            if (currentFilter == PictureAction.EDIT) {
                emptyView.setMessage(R.string.durec_picture_list_edit_empty);
            } else {
                emptyView.setMessage(R.string.durec_picture_list_empty);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    final void updateButtonStates() {
        TaskExecutor.runOnUiThread(new UpdateButtonsTask(this));
    }

    final void updateStitchText() {
        // getString needs the fragment attached, and this runs from a task posted to the UI
        // thread.
        if (isAdded()) {
            // The count is capped at 10, the same limit stitchSelected uses: with 13 selected the
            // text reads 10 of 10.
            final String count = selectedPictures.size() < 10 ?
                    String.valueOf(selectedPictures.size()) : String.valueOf(10);
            stitchButton.setText(getString(R.string.durec_picture_list_stitch,
                    new Object[]{count, String.valueOf(10)}));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Another screen can clear this selection through a local broadcast; the receiver is
        // removed in onDestroy().
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.milelia.rec.screen.action.CLEAR_BTN_STATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(clearReceiver, filter);
    }

    final void clearSelection() {
        // Unflags the displayed items that match the selection and empties the selection, then
        // refreshes the buttons and the grid on the UI thread.
        if (displayedPictures != null && selectedPictures != null) {
            for (PictureItem item : (ArrayList<PictureItem>) displayedPictures) {
                for (PictureItem item2 : (ArrayList<PictureItem>) selectedPictures) {
                    if (item.getId() == item2.getId()) {
                        item.selected = false;
                        break;
                    }
                }
            }
            selectedPictures.clear();
            updateButtonStates();
            refreshAdapter();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(clearReceiver);
        super.onDestroy();
    }

    final void trackCheckboxClick() {
        trackEvent("checkbox_click");
    }

    final void trackCheckboxCancel() {
        trackEvent("checkbox_cancel");
    }

    private void trackShare() {
        AnalyticsReporter.getInstance().logEvent(
                "local_images",
                "share_image",
                "local");
    }

    private void trackDelete() {
        AnalyticsReporter.getInstance().logEvent(
                "local_images",
                "delete_image",
                "local");
    }

    final void trackDeleteSuccess() {
        trackEvent("delete_image_success");
    }

    final void trackDeleteFail() {
        trackEvent("delete_image_fail");
    }

    private void trackStitch() {
        AnalyticsReporter.getInstance().logEvent(
                "local_images",
                "stitch_image",
                "local");
    }

    final void trackPreview() {
        AnalyticsReporter.getInstance().logEvent(
                "local_images",
                "preview_image",
                "local");
    }

    /**
     * Shared helper for events with no label; the share, delete, stitch and preview events log the
     * label local instead.
     */
    void trackEvent(String action) {
        AnalyticsReporter.getInstance().logEvent(
                "local_images",
                action,
                null);
    }

    @Override
    public String getPageName() {
        return "本地截图页面";
    }
}
