package com.google.android.a.g;

import android.widget.MediaController;

public class j implements MediaController.MediaPlayerControl {

    private final com.google.android.a.h a;

    public j(com.google.android.a.h player) {
        this.a = player;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        return a.g();
    }

    @Override
    public int getCurrentPosition() {
        return a.e() == -1L ? 0 : (int) a.f();
    }

    @Override
    public int getDuration() {
        return a.e() == -1L ? 0 : (int) a.e();
    }

    @Override
    public boolean isPlaying() {
        return a.b();
    }

    @Override
    public void start() {
        a.a(true);
    }

    @Override
    public void pause() {
        a.a(false);
    }

    @Override
    public void seekTo(int time) {
        long positionMs = a.e() == -1L ? 0 : Math.min(Math.max(0, time),
                getDuration());
        a.a(positionMs, true);
    }

}
