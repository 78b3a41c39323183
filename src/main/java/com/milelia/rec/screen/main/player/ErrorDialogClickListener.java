/*
 * The video error dialog's button reports completion: it calls the view's completion listener, if
 * one is set, with its media player, so callers treat an error like the end of playback.
 */
package com.milelia.rec.screen.main.player;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final VideoErrorListener owner;

    ErrorDialogClickListener(VideoErrorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if(this.owner.videoView.completionListener != null) {
            this.owner.videoView.completionListener.onCompletion(this.owner.videoView.mediaPlayer);
        }

    }
}
