/*
 * Handles DuVideoView playback errors. It logs the codes, sets the current and target state to -1
 * and hides the controller. Unless the view's error listener handles the error, it shows a
 * non-cancelable dialog whose button reports completion. The method returns true in every case.
 */
package com.milelia.rec.screen.main.player;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import com.milelia.rec.screen.util.RecordLog;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final DuVideoView videoView;

    VideoErrorListener(DuVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        RecordLog.logInfo("DuLocalVideoView", "Error: " + framework_err + "," + impl_err);
        this.videoView.currentState = -1;
        // A targetState of -1 keeps surfaceChanged and onPrepared from starting playback again.
        this.videoView.targetState = -1;
        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        // The dialog needs an attached window, so without a window token nothing is shown.
        if((this.videoView.errorListener == null || !this.videoView.errorListener.onError(this.videoView.mediaPlayer, framework_err, impl_err))  && this.videoView.getWindowToken() != null) {
            this.videoView.context.getResources();
            int messageId;
            // Code 200 selects the progressive-playback message, and any other code selects the
            // generic one.
            if(framework_err == 200) {
                messageId = android.R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = android.R.string.VideoView_error_text_unknown;
            }

            (new AlertDialog.Builder(this.videoView.context)).setMessage(messageId).setPositiveButton(android.R.string.VideoView_error_button, new ErrorDialogClickListener(this)).setCancelable(false).show();
        }

        // Returning true stops MediaPlayer from calling its completion listener itself; completion
        // comes later from ErrorDialogClickListener.
        return true;
    }
}
