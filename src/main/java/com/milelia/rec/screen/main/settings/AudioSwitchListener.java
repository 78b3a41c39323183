/*
 * Pushes the audio switch state into the owning fragment's settings manager and logs an open or
 * close event for each toggle.
 */
package com.milelia.rec.screen.main.settings;

/**
 * 音频开关的监听器。
 */
class AudioSwitchListener implements SwitchCheckListener {

    final SettingsFragment owner;

    AudioSwitchListener(SettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        owner.settingsManager.setAudioRecordEnabled(checked);
        SettingsFragment.logEvent(checked ? "audio_open" : "audio_close", null);
    }
}
