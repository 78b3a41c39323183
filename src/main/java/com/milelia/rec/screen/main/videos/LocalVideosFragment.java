/*
 * Screen that lists recorded and edited videos found on storage, with a header row to filter them
 * and a line showing free and total space. Loading runs as a chain: loadVideos starts
 * VideoPathsLoader in the background, and PickerScanTask scans those directories on the main
 * thread. The scan result reaches updateVideoList, where VideoListUpdateTask rebuilds allVideos,
 * sections and the filtered videos list before AdapterUpdateTask attaches or refreshes the
 * adapter. After that, VideoEventReceiver keeps the lists in step with create, delete and
 * save-location broadcasts. These tasks read and write allVideos, videos and sections from both
 * worker threads and the main thread.
 */
package com.milelia.rec.screen.main.videos;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.milelia.rec.screen.BaseFragment;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;
import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.milelia.rec.screen.main.storage.StoragePaths;
import com.milelia.rec.screen.main.storage.VideoFiles;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.milelia.rec.screen.ui.DuEmptyView;
import com.milelia.rec.screen.ui.FontTextView;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalVideosFragment extends BaseFragment {
    /**
     * Log tag, also used by VideoEventReceiver.
     */
    static final String TAG = LocalVideosFragment.class.getSimpleName();
    private View rootView;
    private View loadingView;
    RecyclerView recyclerView;
    private FontTextView storageText;
    private DuEmptyView emptyView;
    /**
     * Created on the first rename request and reused afterwards.
     */
    RenameVideoDialog renameDialog;
    /**
     * Set in initViews, and used by the adapter to inflate both row layouts.
     */
    LayoutInflater inflater;
    VideoListAdapter adapter;
    /**
     * Every video built from the last scan plus later additions, before filtering.
     */
    ArrayList<VideoItem> allVideos = new ArrayList<VideoItem>();
    /**
     * Rows drawn by the adapter. Index 0 holds a header placeholder, followed by the videos that
     * match currentFilter.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    /**
     * The three per-filter counts, rebuilt by rebuildSections and read by the header row and the
     * filter popup's click handler.
     */
    ArrayList<VideoSection> sections = new ArrayList<VideoSection>();
    VideoFilter currentFilter = VideoFilter.ALL;
    /**
     * Set once the first list build starts. It makes later scan results do nothing and lets
     * VideoEventReceiver act on broadcasts.
     */
    boolean loadStarted;
    private BroadcastReceiver receiver = new VideoEventReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so views are looked up and the load
        // runs only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_local_video_fragment, null);
            initViews();
            loadVideos();
        }

        // Remove rootView from parent if it has one
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so returning it still attached to the previous
        // container would make the new container's addView throw.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    private void initViews() {
        // The inflater comes from the fragment's context, and VideoListAdapter reuses it for every
        // row.
        inflater = LayoutInflater.from(getContext());
        loadingView = rootView.findViewById(R.id.durec_local_video_loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.durec_local_video_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        storageText = (FontTextView) rootView.findViewById(R.id.durec_local_space);
    }

    private void loadVideos() {
        // The loading view shows until AdapterUpdateTask sets NORMAL or HALF_EMPTY.
        setLoadState(LoadState.LOADING);
        TaskExecutor.runInBackground(new VideoPathsLoader(this));
        // The storage text is filled right away and does not wait for the scan.
        updateStorageInfo();
    }

    void scanPickerPaths(ArrayList paths) {
        // The scan is started on the main thread, although the paths were gathered on a worker
        // thread.
        TaskExecutor.runOnMainThread(new PickerScanTask(this, paths));
    }

    void updateVideoList(List list) {
        // Only the first call builds the list; later calls do nothing.
        if (!loadStarted) {
            // The build runs on a new thread rather than the main one, because buildVideoItem
            // reads each file.
            new Thread(new VideoListUpdateTask(this, list)).start();
            loadStarted = true;
        }
    }

    void buildVideoList(List list) {
        // A null list, as sent when there were no directories to scan, leaves allVideos untouched
        // instead of clearing it.
        if (list != null) {
            allVideos.clear();

            for (DirectoryItem dir : (List<DirectoryItem>) list) {
                for (MediaItem media : (List<MediaItem>) dir.getItems()) {
                    // Each directory's cover path is passed as the directory name that decides the
                    // video type. Items that VideoFiles cannot read are skipped.
                    VideoItem video = buildVideoItem(media.getPath(), dir.getCoverPath());
                    if (video != null) {
                        allVideos.add(video);
                    }
                }
            }
        }
    }

    /**
     * Returns null when VideoFiles.fromFile gives no data for the path; otherwise it copies the
     * fields as assigned below. title holds the full file path, and removeVideo, renameVideo and
     * the lookups match on it.
     */
    VideoItem buildVideoItem(String filePath, String dirName) {
        VideoItem video = null;
        File file = new File(filePath);
        LocalVideo localVideo = VideoFiles.fromFile(file);
        if (localVideo != null) {
            video = new VideoItem(this);
            video.title = filePath;
            video.path = localVideo.getSimpleTitle();
            video.date = localVideo.getDurationMs();
            video.size = localVideo.getSize();
            video.coverPath = localVideo.getVideoHeight();
            video.description = localVideo.getVideoHeight();
            video.durationMs = localVideo.getDate();
            String dirPath;
            // With no name given, the file's parent directory name is used, or an empty string for
            // a file with no parent.
            if (TextUtils.isEmpty(dirName)) {
                dirPath = file.getParentFile() == null ? "" : file.getParentFile().getName();
            } else {
                dirPath = dirName;
            }
            // The name is prefixed with the separator and compared whole. For
            // /sdcard/recordmaster/a.mp4 with no dirName, the parent name recordmaster becomes
            // /recordmaster and the item is ORIGIN. Any other directory leaves the type as
            // VideoItem set it.
            if (TextUtils.equals(File.separator + dirPath, "/recordmaster")) {
                video.type = VideoFilter.ORIGIN;
            } else if (TextUtils.equals(File.separator + dirPath, "/VideoEdit")) {
                video.type = VideoFilter.EDIT;
            }
        }

        return video;
    }

    /**
     * Rebuilds the three sections from allVideos in the fixed order ALL, ORIGIN, EDIT, with ids 1
     * to 3. The ALL count is the sum of the other two, so it counts only items typed ORIGIN or
     * EDIT. For example, 4 originals and 2 edits give counts of 6, 4 and 2.
     */
    final void rebuildSections() {
        sections.clear();

        int originCount = 0;
        int editCount = 0;
        for (VideoItem video : (ArrayList<VideoItem>) allVideos) {
            if (video.type == VideoFilter.ORIGIN) {
                originCount++;
            } else if (video.type == VideoFilter.EDIT) {
                editCount++;
            }
        }

        VideoSection sectionAll = new VideoSection(this);
        sectionAll.filter = VideoFilter.ALL;
        sectionAll.count = originCount + editCount;
        sectionAll.sectionId = 1;
        sections.add(sectionAll);

        VideoSection sectionOrigin = new VideoSection(this);
        sectionOrigin.filter = VideoFilter.ORIGIN;
        sectionOrigin.count = originCount;
        sectionOrigin.sectionId = 2;
        sections.add(sectionOrigin);

        VideoSection sectionEdit = new VideoSection(this);
        sectionEdit.filter = VideoFilter.EDIT;
        sectionEdit.count = editCount;
        sectionEdit.sectionId = 3;
        sections.add(sectionEdit);
    }

    final void addHeaderItem() {
        // VideoListAdapter draws this placeholder at index 0 as the filter header.
        videos.add(0, new VideoItem(this));
    }

    /**
     * Rebuilds the visible list from allVideos for the given filter. The matching items are sorted
     * by VideoDateComparator, and only then is the header put in front, so sorting never moves it.
     * The adapter update is then posted to the main thread.
     */
    void applyFilter(VideoFilter filter) {
        videos.clear();
        currentFilter = filter;

        for (VideoItem video : (ArrayList<VideoItem>) allVideos) {
            if (filter == VideoFilter.ALL) {
                videos.add(video);
            } else if (video.type == filter) {
                videos.add(video);
            }
        }

        Collections.sort(videos, new VideoDateComparator(this));
        addHeaderItem();
        refreshAdapter();
    }

    void setLoadState(LoadState state) {
        // LOADING shows only the loading view, NORMAL only the list, HALF_EMPTY the list with its
        // header together with the empty prompt, and EMPTY only the prompt.
        loadingView.setVisibility(state == LoadState.LOADING ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(state == LoadState.NORMAL || state == LoadState.HALF_EMPTY ? View.VISIBLE : View.GONE);
        setEmptyVisible(state == LoadState.EMPTY || state == LoadState.HALF_EMPTY);
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            // The empty view is a ViewStub that is inflated on first need, which leaves it
            // visible; later calls just switch its visibility.
            if (emptyView == null) {
                ViewStub emptyLayout = (ViewStub) rootView.findViewById(R.id.durec_local_video_empty_view);
                emptyView = (DuEmptyView) emptyLayout.inflate();
                emptyView.setIcon(R.drawable.durec_no_video_icon);
                emptyView.setMessage(R.string.durec_local_video_empty_prompt);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshAdapter() {
        // Adapter creation and notification run on the main thread, while applyFilter may be
        // called from a worker thread.
        TaskExecutor.runOnMainThread(new AdapterUpdateTask(this));
    }

    /**
     * Removes a video by its full path from both allVideos and the shown list, keeping section
     * counts and adapter notifications in step.
     */
    void removeVideo(String videoPath) {
        VideoItem itemNeedRemove = null;
        for (VideoItem item : (ArrayList<VideoItem>) allVideos) {
            if (TextUtils.equals(videoPath, item.title)) {
                itemNeedRemove = item;
                break;
            }
        }
        if (itemNeedRemove != null) {
            allVideos.remove(itemNeedRemove);
        }
        // Counts are rebuilt even when the path was not found.
        rebuildSections();

        int indexNeedRemove = -1;
        for (int i = 0; i < videos.size(); i++) {
            VideoItem item = (VideoItem) videos.get(i);
            if (TextUtils.equals(videoPath, item.title)) {
                indexNeedRemove = i;
                break;
            }
        }
        if (indexNeedRemove != -1) {
            videos.remove(indexNeedRemove);
            // Row 0 is rebound so the header count drops, then the removed row is animated out at
            // its own index.
            adapter.notifyItemChanged(0);
            adapter.notifyItemRemoved(indexNeedRemove);
        }
        // When only the header is left, no videos match the filter, so the empty prompt shows
        // beside it.
        if (videos.size() == 1) {
            setLoadState(LoadState.HALF_EMPTY);
        }

        updateStorageInfo();
    }

    void showRenameDialog(VideoItem itemNeedRename) {
        // The dialog is reused, and each call gives it the current name and a new callback bound
        // to this item.
        if (renameDialog == null) {
            renameDialog = new RenameVideoDialog(getActivity());
        }
        renameDialog.setVideoName(itemNeedRename.path);
        renameDialog.setRenameListener(new VideoRenameCallback(this, itemNeedRename));
        renameDialog.show();
    }

    /**
     * Renames the file behind a shown video to newPath plus .mp4 in the same folder. It returns 0
     * for success or an unchanged name, and 2 when a shown video already has the target path. It
     * returns 1 when the file rename fails or the old path is not in the shown list. For example,
     * /x/rec1.mp4 with newPath trip targets /x/trip.mp4.
     */
    public synchronized int renameVideo(String oldTitle, String newPath) {
        RecordLog.logInfo(TAG, "renameVideo " + oldTitle + " to " + newPath);

        File file = new File(oldTitle);
        if (TextUtils.equals(file.getName(), newPath + ".mp4")) { // 只是名字没有改变
            return 0;
        }

        String newTitle = file.getParent() + File.separator + newPath + ".mp4";
        if (containsVideo(newTitle)) { // 同名文件存在
            return 2;
        }

        if (VideoFiles.rename(oldTitle, newTitle)) {
            // Items in videos are the same objects held in allVideos, so updating the shown item
            // also updates the full list.
            int index = indexOfVideo(oldTitle);
            if (index != -1) {
                VideoItem item = (VideoItem) videos.get(index);
                if (item != null) {
                    item.path = newPath;
                    item.title = newTitle;
                    adapter.notifyItemChanged(index);
                    return 0;
                }
            }
        }
        return 1;
    }

    private int indexOfVideo(String title) {
        for (int i = 0; i < videos.size(); i++) {
            VideoItem item = (VideoItem) videos.get(i);
            if (TextUtils.equals(item.title, title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the currently shown list is searched, so a video hidden by the filter is not found
     * here.
     */
    private boolean containsVideo(String newTitle) {
        if (videos != null && videos.size() != 0) {
            for (VideoItem item : (ArrayList<VideoItem>) videos) {
                if (newTitle.equals(item.title)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reads the free and total bytes of the root storage directory and converts them to GiB by
     * dividing by 1024 three times. Both values show with two decimals; for example, 5368709120
     * free bytes becomes 5.00.
     */
    final void updateStorageInfo() {
        File root = new File(StoragePaths.getRootDir());
        double freeSpaceSize = root.getFreeSpace();
        double totalSpaceSize = root.getTotalSpace();
        double freeSpaceSizeGb = freeSpaceSize / 1024 / 1024 / 1024;
        double totalSpaceSizeGb = totalSpaceSize / 1024 / 1024 / 1024;
        RecordLog.logInfo(TAG, "free space:" + freeSpaceSizeGb + ",total space:" + totalSpaceSizeGb);
        java.text.NumberFormat numberFormat = new DecimalFormat("0.00");
        String freeSpace = numberFormat.format(freeSpaceSizeGb);
        String totalSpace = numberFormat.format(totalSpaceSizeGb);
        String storageInfo = getString(R.string.durec_store_space, new Object[]{freeSpace, totalSpace});
        storageText.setText(storageInfo);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 监听视频创建广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.milelia.rec.screen.action.VIDEO_CREATED");
        intentFilter.addAction("com.milelia.rec.screen.action.DELETE_VIDEO");
        intentFilter.addAction("com.milelia.rec.screen.action.SAVE_LOCATION_CHANGED");
        // The receiver is registered on the local broadcast manager here and unregistered in onDestroy(),
        // so events arrive only while the fragment exists.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    void addVideo(String videoPath) {
        // The call does nothing until the views and the adapter exist, that is, until the first
        // list has been shown. When it runs, the item is built on a new thread.
        if (adapter != null && recyclerView != null && loadingView != null && storageText != null) {
            new Thread(new AddVideoTask(this, videoPath)).start();
        }
    }

    @Override
    public void onDestroy() {
        // 解除在fragment创建时注册的视频创建广播
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "本地视屏页面";
    }

    /**
     * Every tracker below logs under the local_details category, and only trim entry passes an
     * extra label.
     */
    final void trackVideoClick() {
        AnalyticsReporter.getInstance().logEvent("local_details", "video_click", null);
    }

    final void trackShare() {
        AnalyticsReporter.getInstance().logEvent("local_details", "share", null);
    }

    final void trackDelete() {
        AnalyticsReporter.getInstance().logEvent("local_details", "local_delete", null);
    }

    final void trackRename() {
        AnalyticsReporter.getInstance().logEvent("local_details", "rename", null);
    }

    final void trackRenameConfirm() {
        AnalyticsReporter.getInstance().logEvent("local_details", "rename_confirm", null);
    }

    final void trackTrimEnter() {
        AnalyticsReporter.getInstance().logEvent("local_details", "trim_enter", "local");
    }

    void trackFilterClick(String eventId) {
        AnalyticsReporter.getInstance().logEvent("local_details", eventId, null);
    }
}
