/*
 * Receives local broadcasts for a created video, a deleted video and a changed save location, and
 * forwards each one to the fragment. Events that arrive before the first list build has started
 * are ignored.
 */
package com.milelia.rec.screen.main.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milelia.rec.screen.util.RecordLog;

class VideoEventReceiver extends BroadcastReceiver {

    final LocalVideosFragment fragment;

    VideoEventReceiver(LocalVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!fragment.loadStarted) {
            return;
        }
        String action = intent.getAction();
        if ("com.milelia.rec.screen.action.VIDEO_CREATED".equals(action)) {
            String videoPath = intent.getStringExtra("key_video_path");
            RecordLog.logInfo(LocalVideosFragment.TAG, "onReceive action=" + action + " videoPath=" + videoPath);
            // The path comes from the key_video_path extra, and an empty or missing one is
            // ignored.
            if (!TextUtils.isEmpty(videoPath)) {
                fragment.addVideo(videoPath);
            }
        } else if ("com.milelia.rec.screen.action.DELETE_VIDEO".equals(action)) {
            String videoPath = intent.getStringExtra("key_video_path");
            RecordLog.logInfo(LocalVideosFragment.TAG, "onReceive action=" + action + " videoPath=" + videoPath);
            // Deletion is skipped while the shown list is empty.
            if (!TextUtils.isEmpty(videoPath) && fragment.videos != null && fragment.videos.size() > 0) {
                fragment.removeVideo(videoPath);
            }
        } else if ("com.milelia.rec.screen.action.SAVE_LOCATION_CHANGED".equals(action)) {
            // Only the storage line is refreshed; the lists are left as they are.
            fragment.updateStorageInfo();
        }
    }
}
