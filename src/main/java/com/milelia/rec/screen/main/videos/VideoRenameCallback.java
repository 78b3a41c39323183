/*
 * Handles the rename dialog's confirmation for one video: it asks the fragment to rename the file
 * and shows a toast for the result.
 */
package com.milelia.rec.screen.main.videos;

import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class VideoRenameCallback implements RenameCallback {
    final LocalVideosFragment fragment;
    final VideoItem video;

    VideoRenameCallback(LocalVideosFragment fragment, VideoItem item) {
        this.fragment = fragment;
        video = item;
    }

    @Override
    public void onRenameConfirmed(String name) {
        int result = fragment.renameVideo(video.title, name);
        // Code 2 (name taken) keeps the dialog open so another name can be entered, while codes 0
        // and 1 close it.
        if (result == 2) {
            ToastUtil.showToast(R.string.durec_rename_video_name_exist);
        } else {
            if (result == 1) {
                ToastUtil.showToast(R.string.durec_rename_video_failed);
            } else if (result == 0) {
                ToastUtil.showToast(R.string.durec_rename_video_success);
            }
            fragment.renameDialog.dismiss();
        }
        // The confirmation is logged whatever the result.
        fragment.trackRenameConfirm();
    }
}
