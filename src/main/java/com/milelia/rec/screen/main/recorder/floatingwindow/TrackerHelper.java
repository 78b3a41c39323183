/*
 * Funnels floating-window user actions into two analytics back ends: AnalyticsReporter events with
 * a category, action and label, and EventReporter value or JSON events. Many entry methods also
 * call EventReporter.reportStart, and some log a daily-active mark through logDau. The only state
 * is startTime, written by onRecordShow and read by reportLifetime, so that pair must run in this
 * order to give a meaningful lifetime.
 */
package com.milelia.rec.screen.main.recorder.floatingwindow;

import android.content.Context;

import com.milelia.rec.screen.analytics.EventReporter;
import com.milelia.rec.screen.analytics2.AnalyticsReporter;
import com.milelia.rec.screen.media.MediaSettings;
import com.milelia.rec.screen.util.TimeFormatter;

import org.json.JSONException;
import org.json.JSONObject;

class TrackerHelper {
    private final Context context;

    public TrackerHelper(Context context) {
        this.context = context;
    }

    void onMainClick() {
        // Value event with count 1 under the drec_v1 key, followed by reportStart.
        EventReporter.getInstance(context).reportValueEvent("drec_v1", "fw_mainc", 1);
        EventReporter.getInstance(context).reportStart();
    }

    void onOpen() {
        // The trailing true is passed only by the open, record_show and exit events.
        AnalyticsReporter.getInstance().logEvent("record_details", "open", "", true);

        EventReporter.getInstance(context).reportStart();

    }

    void onRecordStart() {
        AnalyticsReporter.getInstance().logEvent("record_details", "record_start", "window");
        AnalyticsReporter.getInstance().logDau();

    }

    void onPscClick() {
        EventReporter.getInstance(context).reportValueEvent("drec_v1", "fw_psc", 1);
    }

    void onRecordPause() {
        AnalyticsReporter.getInstance().logEvent("record_details", "record_pause", "window");
    }

    void onRucClick() {
        EventReporter.getInstance(context).reportValueEvent("drec_v1", "fw_ruc", 1);
    }

    void onRecordContinue() {
        AnalyticsReporter.getInstance().logEvent("record_details", "record_continue", "window");
    }

    void onRecordStop() {
        AnalyticsReporter.getInstance().logEvent("record_details", "record_stop", "window");
    }

    void onAppStart(String appCategory) {
        AnalyticsReporter.getInstance().logEvent("record_details", "record_app_start", appCategory);
    }

    void onAppRecord(String appCategory) {
        AnalyticsReporter.getInstance().logEvent("record_details", "record_app", appCategory);
    }

    void onLocalVideosClick() {
        AnalyticsReporter.getInstance().logEvent("record_details", "local_videos", "");
        EventReporter.getInstance(context).reportStart();
    }

    void onCacClick() {
        EventReporter.getInstance(context).reportValueEvent("drec_v1", "fw_cac", 1);
        EventReporter.getInstance(context).reportStart();
    }

    void onCameraToggle(boolean isOn) {
        // Logs camera_open or camera_close, then a daily-active mark in both cases.
        if (isOn) {
            onCameraOpen();
        } else {
            onCameraClose();
        }
        AnalyticsReporter.getInstance().logDau();
    }

    void onCameraOpen() {
        AnalyticsReporter.getInstance().logEvent("record_details", "camera_open", "window");
        EventReporter.getInstance(context).reportStart();
    }

    void onCameraClose() {
        AnalyticsReporter.getInstance().logEvent("record_details", "camera_close", "window");
    }

    void onScreenshot() {
        AnalyticsReporter.getInstance().logEvent("record_details", "screenshot", "window");
        EventReporter.getInstance(context).reportStart();
    }

    /**
     * Epoch milliseconds of the last onRecordShow; 0 until it runs.
     */
    private long startTime;

    void onRecordShow() {
        startTime = System.currentTimeMillis();
        AnalyticsReporter.getInstance().logEvent("record_details", "record_show", "", true);
        EventReporter.getInstance(context).reportStart();
    }

    void onExit() {
        AnalyticsReporter.getInstance().logEvent("record_details", "exit", "window", true);
    }

    void onRecordMove() {
        AnalyticsReporter.getInstance().logEvent("record_details", "record_move", null);
        AnalyticsReporter.getInstance().logDau();

        EventReporter.getInstance(context).reportStart();
    }

    void onHide() {
        AnalyticsReporter.getInstance().logEvent("record_details", "hide", "");
    }

    void reportLifetime() {
        // Elapsed ms since onRecordShow; if it never ran, startTime is 0 and this is the full
        // epoch time.
        long rt =System.currentTimeMillis() - startTime;

        JSONObject object = new JSONObject();

        try {
            // Sent as {"ac":"fw_lt","lt":<ms>} under drec_json_v1; a JSONException drops the event
            // without a log.
            object.put("ac", "fw_lt");
            object.put("lt", rt);
            EventReporter.getInstance(context).reportJsonEvent("drec_json_v1", object);
        } catch (JSONException ignore) {
        }

    }

    void reportRunTime(long rt) {
        JSONObject object = new JSONObject();

        try {
            // Same shape as reportLifetime, but the caller supplies the value, sent under the rt
            // key.
            object.put("ac", "fw_rt");
            object.put("rt", rt);
            EventReporter.getInstance(context).reportJsonEvent("drec_json_v1", object);
        } catch (JSONException ignore) {
        }
    }


    void reportRecordTime(long seconds) {
        // Timed event carrying the given number of seconds.
        AnalyticsReporter.getInstance().logTimedEvent("record_details", "record_time", "", seconds);
    }

    void reportQuality() {

        MediaSettings settings = MediaSettings.getInstance(context);
        int[] sizeArray = settings.getVideoResolution(true);
        int resolutionStr = sizeArray[0];
        int resolutionStr1 = sizeArray[1];
        int bitrateStr = settings.getVideoBitrate(false);
        int frameRateStr = settings.getVideoFrameRate(false);

        // Label is sizeArray[0] X sizeArray[1] _ bitrate _ frame rate. For example, {1280, 720},
        // 4000000 and 30 give "1280X720_4000000_30".
        String s = resolutionStr + "X" + resolutionStr1 + "_" + bitrateStr + "_"
                + frameRateStr;
        AnalyticsReporter.getInstance().logEvent("record_details", "record_quality", s);
    }

    void onFileNull(int error) {
        // Label carries the error code as text, for example "reason = 3".
        AnalyticsReporter.getInstance().logEvent("record_details", "record_file_null", "reason = " + error);
    }

    void onRecordFinish(int state, long duration, long size) {

        // Label is state_duration_sizeMB. For example, state 1, duration 60 and a size that
        // formatSizeMb renders as 12.5 give "1_60_12.5MB".
        String videoStr = state + "_" + duration + "_" + TimeFormatter.formatSizeMb(size) + "MB";
        AnalyticsReporter.getInstance().logEvent("record_details", "record_finish", videoStr);
    }

    void onShakePromptShown() {
        // Single-argument overload, so no category or label is attached.
        AnalyticsReporter.getInstance().logEvent("摇一摇提示对话框");
    }

    void onShakeOk() {
        AnalyticsReporter.getInstance().logEvent("settings_details", "shake_ok", null);
    }
}
