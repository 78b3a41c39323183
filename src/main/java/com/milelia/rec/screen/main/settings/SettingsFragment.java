/*
 * Settings screen for recording options: it shows current values from MediaSettings, AppSettings
 * and LanguageUtils as summary text and switch states. On a row click it opens a
 * RadioSettingsDialog, and the pick goes to a per-setting listener that holds this fragment. The
 * same format helpers build both the option labels and the current-value string, so the selected
 * row is found by string equality. The root view is inflated once and reused; each onCreateView
 * refreshes the location summary and registers a local media-mount receiver, which onDestroyView
 * unregisters.
 */
package com.milelia.rec.screen.main.settings;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milelia.rec.screen.DuRecorderApplication;
import com.milelia.rec.screen.BaseFragment;
import com.milelia.rec.screen.settings.AppSettings;
import com.milelia.rec.screen.main.storage.LanguageUtils;
import com.milelia.rec.screen.main.storage.StoragePaths;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.ui.ToastUtil;
import com.milelia.rec.screen.util.AppLaunchException;
import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Inflated once and kept when the view is re-created, so bound views and listeners are set up
     * a single time.
     */
    private View rootView;
    private DurecSwitchButton showTouchesSwitch;

    /**
     * Index 0 is internal storage and 1 is the SD card; the array is refilled from resources on
     * every getSdcardName call.
     */
    private String[] sdcardNames = null;

    /**
     * Package-private fields are reachable from the listener and receiver classes built with this
     * fragment.
     */
    TextView countdownSummary;
    TextView locationText;
    TextView locationSummaryText;
    TextView resolutionSummary;
    TextView bitrateSummary;
    TextView framerateSummary;
    private TextView fileSizeText;
    private TextView languageSummary;

    private DurecSwitchButton recordSwitch;
    private DurecSwitchButton recordAudioSwitch;
    private DurecSwitchButton shakeSwitch;


    /**
     * Assigned in the first onCreateView, before bindViews and loadSwitchStates read it.
     */
    MediaSettings settingsManager;


    /**
     * Built at construction with this fragment, before any view exists; each one is handed to
     * showRadioDialog for its row.
     */
    private OnItemClickListener resolutionListener = new ResolutionOptionListener(this);
    private OnItemClickListener bitrateListener = new QualityOptionListener(this);
    private OnItemClickListener framerateListener = new FpsOptionListener(this);
    private OnItemClickListener countdownListener = new CountdownOptionListener(this);
    private OnItemClickListener locationListener = new SaveLocationOptionListener(this);
    private OnItemClickListener languageListener = new LanguageSelectListener(this);

    /**
     * Option labels are built on first use and cached for the fragment's lifetime.
     */
    String[] resolutionOptions = null;
    private String[] bitrateOptions = null;
    private String[] framerateOptions = null;
    private String[] languageOptions = null;


    /**
     * Registered in registerReceiver for the local media-mount action and removed in
     * onDestroyView.
     */
    BroadcastReceiver mediaMountReceiver = new SaveLocationReceiver(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Only the first call inflates and wires the views; later calls reuse the same tree and
        // its switch states.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.durec_settings_activity_layout, null);

            settingsManager = MediaSettings.getInstance(getContext());

            bindViews(rootView);
            setClickListeners(rootView);
            loadSwitchStates();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the cached tree is detached from its old container
        // before it is returned again.
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Runs on every call, so each onCreateView registers the receiver once, matched by the
        // unregister in onDestroyView.
        updateSummaries();
        registerReceiver();

        return rootView;

    }

    private void bindViews(View view) {
        locationText = (TextView) view.findViewById(R.id.video_location);
        locationSummaryText = (TextView) view.findViewById(R.id.video_location_summary);

        showTouchesSwitch = (DurecSwitchButton) view.findViewById(R.id.show_touches_switch);
        showTouchesSwitch.setOnCheckedChangeListener(new TouchSwitchListener(this));

        resolutionSummary = (TextView) view.findViewById(R.id.resolution_summary);
        bitrateSummary = (TextView) view.findViewById(R.id.bitrate_summary);
        framerateSummary = (TextView) view.findViewById(R.id.framerate_summary);
        languageSummary = (TextView) view.findViewById(R.id.language_summary);
        countdownSummary = (TextView) view.findViewById(R.id.countdown_summary);

        // An Arabic locale places the countdown summary at the left edge.
        if ("ar".equals(getResources().getConfiguration().locale.getLanguage())) {
            countdownSummary.setGravity(Gravity.LEFT);
        }

        fileSizeText = (TextView) view.findViewById(R.id.item_filesize);

        recordSwitch = (DurecSwitchButton) view.findViewById(R.id.record_switch);
        recordSwitch.setOnCheckedChangeListener(new HideWindowListener(this));

        recordAudioSwitch = (DurecSwitchButton) view.findViewById(R.id.record_audio_switch);
        recordAudioSwitch.setOnCheckedChangeListener(new AudioSwitchListener(this));

        shakeSwitch = (DurecSwitchButton) view.findViewById(R.id.shake_switch);
        shakeSwitch.setOnCheckedChangeListener(new ShakeSwitchListener(this));

        // Without the store app, the rate and social rows are hidden; setClickListeners still
        // attaches listeners to them.
        if (!AppUtils.isPlayStoreInstalled(DuRecorderApplication.getAppContext())) {
            view.findViewById(R.id.item_rate_us).setVisibility(View.GONE);
            view.findViewById(R.id.item_facebook).setVisibility(View.GONE);
        }
    }

    final void updateSummaries() {
        locationText.setText(StoragePaths.getRecordMasterDir());
        // The auto record level is used as the storage index: 0 is internal, 1 is the SD card, and
        // any other value falls back to 0.
        locationSummaryText.setText(getSdcardName(AppSettings.getAutoRecordLevel()));
    }

    private void loadSwitchStates() {
        showTouchesSwitch.setChecked(settingsManager.isShowTouches());
        // Inverted: the switch is checked when the window is not shown while recording.
        recordSwitch.setChecked(!AppSettings.isWindowShownWhileRecording());
        recordAudioSwitch.setChecked(settingsManager.isAudioRecordEnabled());
        shakeSwitch.setChecked(AppSettings.isShakeToStopEnabled());

        resolutionSummary.setText(formatResolution(settingsManager.getVideoResolution(false)));
        // Auto frame rate and auto bitrate are passed as 0, which the formatters turn into the
        // auto label.
        framerateSummary.setText(formatFramerate(settingsManager.isVideoFrameRateAuto() ? 0 : settingsManager.getVideoFrameRate(false)));
        bitrateSummary.setText(formatBitrate(settingsManager.isVideoBitrateAuto() ? 0 : settingsManager.getVideoBitrate(false)));
        countdownSummary.setText(formatCountdown(settingsManager.getRecordCountdown()));
        languageSummary.setText(LanguageUtils.getCurrentLanguage());

        onSettingsLoaded();
    }

    private void onSettingsLoaded() {
    }

    private void setClickListeners(View view) {
        int[] ids = new int[]{R.id.item_resolution, R.id.item_bitrate, R.id.item_framerate,
                R.id.item_record, R.id.item_record_audio, R.id.item_feedback, R.id.item_about,
                R.id.item_countdown, R.id.item_show_touches, R.id.item_rate_us,
                R.id.item_language, R.id.item_video_location, R.id.item_facebook,
                R.id.item_shake};
        // Every id must exist in the inflated layout; a missing one makes findViewById return null
        // and this call throw.
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_resolution:
                // The current value goes through the same formatter as the options, so
                // TextUtils.equals in showRadioDialog can mark it selected.
                showRadioDialog(getResolutionOptions(), R.string.durec_setting_resolution,
                        formatResolution(settingsManager.getVideoResolution(false)),
                        null,
                        resolutionListener, null);
                break;

            case R.id.item_bitrate:
                showRadioDialog(getBitrateOptions(), R.string.durec_setting_bitrate,
                        formatBitrate(settingsManager.isVideoBitrateAuto() ? 0 : settingsManager.getVideoBitrate(false)),
                        null,
                        bitrateListener, null);
                break;

            case R.id.item_framerate:

                showRadioDialog(getFramerateOptions(), R.string.durec_setting_framerate,
                        formatFramerate(settingsManager.isVideoFrameRateAuto() ? 0 : settingsManager.getVideoFrameRate(false)),
                        null,
                        framerateListener, null);
                break;

            case R.id.item_record:
                // The row forwards its click to the switch, so the switch's own click handling
                // applies.
                recordSwitch.performClick();
                break;

            case R.id.item_record_audio:
                recordAudioSwitch.performClick();
                break;

            case R.id.item_shake:
                shakeSwitch.performClick();
                break;

            case R.id.item_show_touches:
                showTouchesSwitch.performClick();
                break;

            case R.id.item_countdown:
                showRadioDialog(R.array.durec_countdown, R.string.durec_setting_countdown,
                        formatCountdown(settingsManager.getRecordCountdown()),
                        null,
                        countdownListener, null);
                break;

            case R.id.item_video_location:
                // Names returned by getSdcardNameFilter are shown disabled; internal storage is
                // always offered.
                showRadioDialog(getLocationOptions(), R.string.durec_choose_sdcard_title,
                        getSdcardName(AppSettings.getAutoRecordLevel()),
                        getSdcardNameFilter(),
                        locationListener, null);

                // Logged after the dialog has been shown.
                logEvent("video_location", null);
                break;

            case R.id.item_language:
                showRadioDialog(getLanguageOptions(), R.string.durec_languages_dialog_title,
                        LanguageUtils.getCurrentLanguage(), null, languageListener, null);
                break;

            case R.id.item_feedback:
                logEvent("feedback", null);
                showFeedbackDialog();
                break;

            case R.id.item_rate_us:
                logEvent("rate", "common");
                try {
                    // The market URI is built from this package name; if no app can open it, a
                    // toast is shown instead.
                    AppUtils.openInPlayStore(getContext(), "market://details?id=" + getContext().getPackageName());
                } catch (AppLaunchException e) {
                    ToastUtil.showToast(getString(R.string.durec_no_browser_app, "Google Play"));
                }
                break;

            case R.id.item_facebook:
                logEvent("facebook", null);
                try {
                    AppUtils.openFacebook(getContext(), "https://social.example/sample-app-page");
                } catch (AppLaunchException e) {
                    ToastUtil.showToast(getString(R.string.durec_no_browser_app, "Facebook"));
                }
                break;

            case R.id.item_about:
                openAboutActivity();
                break;

            default:
                break;

        }
    }

    private String[] getSdcardNameFilter() {
        // When the record path is unavailable, the SD card entry is disabled; null disables
        // nothing.
        if (!StoragePaths.isRecordPathAvailable()) {
            return new String[]{getSdcardName(1)};
        } else {
            return null;
        }
    }

    private String[] getLocationOptions() {
        List<String> names = new ArrayList<>(2);
        names.add(getSdcardName(0));

        // The SD card entry is listed only while storage is mounted, so the array holds one or two
        // names.
        if (StoragePaths.isStorageMounted()) {
            names.add(getSdcardName(1));
        }

        return names.toArray(new String[names.size()]);
    }

    private void loadSdcardNames() {
        // Two entries, matching the indices 0 and 1 used by the location options and the auto
        // record level.
        sdcardNames = new String[2];
        sdcardNames[0] = getString(R.string.durec_choose_sdcard_internal_storage);
        sdcardNames[1] = getString(R.string.durec_choose_sdcard_sd_card);
    }

    private String getSdcardName(int index) {
        // Reloaded on each call so the names follow the current locale's resources.
        loadSdcardNames();

        // An out-of-range index, for example 2, is logged and replaced by 0, which gives the
        // internal storage name.
        if (index < 0 || index >= sdcardNames.length) {
            RecordLog.logError(TAG, "invalidate location index");
            index = 0;
        }

        return sdcardNames[index];
    }

    /**
     * currentSetting and disabledOptions are compared with the option labels by exact text.
     */
    private void showRadioDialog(String[] options, int titleResId, String currentSetting,
                                 String[] disabledOptions, OnItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        OptionListDialog dialog = new RadioSettingsDialog(getContext());
        dialog.setOnItemClickListener(listener);
        dialog.setOnCancelListener(cancelListener);
        List<SettingItem> items = new ArrayList<>();
        // Null options produce an empty dialog.
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                SettingItem item = new SettingItem();
                item.label = options[i];
                // Selected takes priority over disabled. An unmatched option is unselected when no
                // filter is given, disabled when it is listed in the filter, and otherwise keeps
                // SettingItem's initial state.
                if (TextUtils.equals(options[i], currentSetting)) {
                    item.state = SettingItemState.STATE_SELECTED;
                } else {
                    if (disabledOptions != null) {
                        if (Arrays.asList(disabledOptions).contains(options[i])) {
                            item.state = SettingItemState.STATE_DISABLED;
                        }
                    } else {
                        item.state = SettingItemState.STATE_UNSELECTED;
                    }
                }

                items.add(item);
            }
        }
        dialog.populate(R.layout.durec_settings_radiobtn, items);
        dialog.setTitle2(getString(titleResId));
        dialog.show();
    }


    private void showRadioDialog(int optionsResId, int titleResId, String currentSetting, String[] disabledOptions,
                                 OnItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        // Resolves the string array resource and delegates to the array overload.
        showRadioDialog(getResources().getStringArray(optionsResId), titleResId, currentSetting, disabledOptions, listener, cancelListener);
    }


    private void showFeedbackDialog() {
        FeedbackDialog dialog = new FeedbackDialog(getContext());
        dialog.setSource("settings");
        dialog.show();
    }

    private void openAboutActivity() {
        Intent intent = new Intent();
        intent.setClass(getContext(), DuRecordAboutActivity.class);
        startActivity(intent);
    }


    static void logEvent(String action, String label) {
        // All settings events share the category settings_details; the label may be null.
        AnalyticsReporter.getInstance().logEvent("settings_details", action, label);
    }

    /**
     * Inverse of formatCountdown: a string containing the first durec_countdown entry gives 0;
     * otherwise every "s" is removed and the rest is parsed, so "5s" gives 5. Text that is still
     * not a number after that throws NumberFormatException.
     */
    int parseCountdown(String countdown) {
        int result = 0;
        if (countdown != null && !countdown.contains(getResources().getStringArray(R.array.durec_countdown)[0])) {
            String splits = countdown.replace("s", "");

            result = Integer.parseInt(splits);
        }

        RecordLog.logInfo(TAG, " countdown:" + result);
        return result;
    }


    private String formatCountdown(int countdown) {
        String result;
        // Zero maps to the first durec_countdown entry, which parseCountdown maps back to 0; 3
        // becomes "3s".
        if (countdown == 0) {
            result = getResources().getStringArray(R.array.durec_countdown)[0];
        } else {
            result = countdown + "s";
        }
        return result;

    }

    private String formatResolution(int[] videoSize) {
        String resolution;
        // Null, a length other than 2, or a zero dimension means auto; otherwise the shorter side
        // is used, so {1920, 1080} gives "1080p".
        if (videoSize == null || videoSize.length != 2 || videoSize[0] == 0 || videoSize[1] == 0) {
            resolution = getString(R.string.durec_auto);
        } else {
            int width = Math.min(videoSize[0], videoSize[1]);
            resolution = "" + width + "p";
        }
        return resolution;
    }

    private String formatBitrate(int videoBitrate) {

        if (videoBitrate == 0) {
            return getString(R.string.durec_auto);
        } else {
            // Whole megabit values print as integers, so 8000000 gives "8 Mbps"; other values use
            // float division, so 2500000 gives "2.5 Mbps".
            if (videoBitrate % 1000000 == 0) {
                return "" + videoBitrate / 1000000 + " Mbps";
            } else {
                return "" + (videoBitrate / 1000000f) + " Mbps";
            }
        }

    }

    private String formatFramerate(int videoFramerate) {
        // Zero gives the auto label; 30 gives "30 FPS".
        if (videoFramerate == 0) {
            return getString(R.string.durec_auto);
        } else {
            return "" + videoFramerate + " FPS";
        }
    }

    private String[] getResolutionOptions() {
        if (resolutionOptions == null) {
            int start = 0;
            int length = MediaSettings.resolutions.length;

            // The two screen sizes are only compared through min, so which one counts as width or
            // height does not change the result.
            int screenWidth = AppUtils.getScreenHeight();
            int screenHeight = AppUtils.getScreenWidth();
            int maxUsableResolution = Math.min(screenWidth, screenHeight);
            // Screens narrower than 1440 px leave out the first resolution entry
            if (maxUsableResolution < 1440) {
                start = 1;
                // For example, a shorter side of 1080 sets start to 1, so labels come from entries
                // 1 through the last and the array is one entry shorter.
                length -= 1;
            }
            resolutionOptions = new String[length];

            for (int i = 0; i < resolutionOptions.length; i++) {
                // Labels are string resources from MediaSettings.resolutions; the selected row
                // matches only if one of them equals formatResolution's text.
                resolutionOptions[i] = getString(MediaSettings.resolutions[start++]);
            }
        }

        return resolutionOptions;
    }

    private String[] getBitrateOptions() {
        if (bitrateOptions == null) {
            bitrateOptions = new String[MediaSettings.BITRATES.length];
            for (int i = 0; i < bitrateOptions.length; i++) {
                // Formatted with formatBitrate so that a label equals the current-value string
                // when the rates match.
                bitrateOptions[i] = formatBitrate(MediaSettings.BITRATES[i]);
            }
        }

        return bitrateOptions;
    }

    private String[] getFramerateOptions() {
        if (framerateOptions == null) {
            framerateOptions = new String[MediaSettings.FRAME_RATES.length];
            for (int i = 0; i < framerateOptions.length; i++) {
                // Built with formatFramerate for the same equality match in showRadioDialog.
                framerateOptions[i] = formatFramerate(MediaSettings.FRAME_RATES[i]);
            }
        }

        return framerateOptions;
    }

    private String[] getLanguageOptions() {
        if (languageOptions == null) {
            languageOptions = new String[LanguageUtils.LANGUAGES.length];
            for (int i = 0; i < languageOptions.length; i++) {
                // The first column of each LANGUAGES row is the label shown, compared with
                // getCurrentLanguage and passed on by LanguageSelectListener.
                languageOptions[i] = LanguageUtils.LANGUAGES[i][0];
            }
        }

        return languageOptions;
    }


    @Override
    public String getPageName() {
        return "SettingsFragment";
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with registerReceiver in onCreateView; the receiver object is kept, so the next
        // view registers it again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mediaMountReceiver);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.milelia.rec.screen.action.MEDIA_MOUNT_STATE_CHANGED");
        // LocalBroadcastManager delivers only broadcasts sent through it inside this process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mediaMountReceiver, filter);
    }


}
