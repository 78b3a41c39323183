/*
 * Static facade over one shared PrefsBase that maps each app setting to a short preferences key
 * with a fixed default. Readers return that default until a writer stores a value. Writes go
 * through PrefsBase, which applies each one immediately. Defaults differ per key, so an absent key
 * means enabled for some flags and disabled for others. A few methods combine a read and a write:
 * a counter increment and a flag that is read once and then cleared.
 */
package com.milelia.rec.screen.settings;

import com.milelia.rec.screen.DuRecorderApplication;
import com.screenrecorderpro.recscreennorootfree.R;

public class AppSettings {
    /**
     * One DefaultPrefs instance is shared by every static method. It also fixes which preferences
     * file is used.
     */
    private static PrefsBase prefs = new DefaultPrefs();

    private static final String KEY_REMOTE_CONTROL = "k_rc";

    public static void setRcEnabled(boolean b) {
        prefs.putBoolean(KEY_REMOTE_CONTROL, b);
    }


    private static final String KEY_SHOW_WINDOW_WHILE_RECORDING = "k_sfwwr";

    /**
     * Defaults to true until setWindowShownWhileRecording stores a value.
     */
    public static boolean isWindowShownWhileRecording() {
        return prefs.getBoolean(KEY_SHOW_WINDOW_WHILE_RECORDING, true);
    }

    public static void setWindowShownWhileRecording(boolean b) {
        prefs.putBoolean(KEY_SHOW_WINDOW_WHILE_RECORDING, b);
    }


    private static final String KEY_APP_LANG = "k_alang";

    public static void setAppLanguage(String language) {
        prefs.putString(KEY_APP_LANG, language);
    }

    /**
     * The caller supplies the default, which is returned until setAppLanguage stores a language.
     */
    public static String getAppLanguage(String defaultLanguage) {
        return prefs.getString(KEY_APP_LANG, defaultLanguage);
    }

    private static final String KEY_SHOW_CAMERA_GUIDE = "k_shcg";

    /**
     * Defaults to true. hideCameraGuide stores false, and no method here sets it back to true.
     */
    public static boolean isShowCameraGuide() {
        return prefs.getBoolean(KEY_SHOW_CAMERA_GUIDE, 
                true);
    }

    public static void hideCameraGuide() {
        prefs.putBoolean(KEY_SHOW_CAMERA_GUIDE, false);
    }


    private static final String KEY_FIRST_RUN = "k_frp";

    /**
     * Stores false. isFirstRun stays true only while this key is absent or true.
     */
    public static void markFirstRunDone() {
        prefs.putBoolean(KEY_FIRST_RUN, false);
    }

    public static boolean isFirstRun() {
        return prefs.getBoolean(KEY_FIRST_RUN, true);
    }

    private static final String KEY_CA_FAIL_DETAIL = "k_cafdt";

    /**
     * Example: a stored 2 becomes 3, which is written and returned. The first call on an empty
     * store returns 1.
     */
    public static int incrementCameraFailCount() {
        int cameraFailCount = prefs.getInt(KEY_CA_FAIL_DETAIL, 0);
        cameraFailCount++;
        prefs.putInt(KEY_CA_FAIL_DETAIL, cameraFailCount);
        return cameraFailCount;
    }

    private static final String KEY_CAMERA_ACCESS_REMINDER = "k_cafr";

    /**
     * Reads once and then clears: the first call returns true and stores false, and every later
     * call returns false.
     */
    public static boolean consumeCameraAccessFlag() {
        boolean result = prefs.getBoolean(KEY_CAMERA_ACCESS_REMINDER, true);
        prefs.putBoolean(KEY_CAMERA_ACCESS_REMINDER, false);
        return result;
    }

    private static final String KEY_AUTO_RECORD_LEVEL = "k_arl";

    public static int getAutoRecordLevel() {
        // Returns level 1 until setAutoRecordLevel stores another value.
        return prefs.getInt(KEY_AUTO_RECORD_LEVEL, 1);
    }

    public static void setAutoRecordLevel(int progress) {
        prefs.putInt(KEY_AUTO_RECORD_LEVEL, progress);
    }

    private static final String KEY_UPDATE_EXIST = "k_uepd";

    public static boolean isUpdatePending() {
        // Defaults to false until setUpdatePending stores a value.
        return prefs.getBoolean(KEY_UPDATE_EXIST, false);
    }

    public static void setUpdatePending(boolean isUpdatePending) {
        prefs.putBoolean(KEY_UPDATE_EXIST, isUpdatePending);
    }


    private static final String KEY_RECORD_TIMESTAMP = "k_lsrt";

    public static long getLastSyncTime() {
        // Returns 0 until setLastSyncTime stores a value. The unit is whatever the caller stores.
        return prefs.getLong(KEY_RECORD_TIMESTAMP, 0);
    }

    public static void setLastSyncTime(long value) {
        prefs.putLong(KEY_RECORD_TIMESTAMP, value);
    }

    private static final String KEY_RECORD_TIMES = "k_srts";

    public static int getSavedRecordCount() {
        // Returns 0 until setSavedRecordCount stores a count.
        return prefs.getInt(KEY_RECORD_TIMES, 0);
    }

    public static void setSavedRecordCount(int count) {
        prefs.putInt(KEY_RECORD_TIMES, count);
    }

    private static final String KEY_SHAKE_TO_STOP = "k_ossr";

    public static boolean isShakeToStopEnabled() {
        // Defaults to true, as does isDrawGuideEnabled below.
        return prefs.getBoolean(KEY_SHAKE_TO_STOP, true);
    }

    public static void setShakeToStopEnabled(boolean b) {
        prefs.putBoolean(KEY_SHAKE_TO_STOP, b);
    }

    private static final String KEY_SHOW_DRAW_GUIDE="k_ssdg";
    public static boolean isDrawGuideEnabled(){
        return prefs.getBoolean(KEY_SHOW_DRAW_GUIDE,true);
    }
    public static void setDrawGuideEnabled(boolean open){
        prefs.putBoolean(KEY_SHOW_DRAW_GUIDE,open);
    }

    private static final String KEY_CAMERA_WINDOW_SIZE = "k_cws"; //Camera window size

    public static int getCameraWindowSize() {
        // The default is read in pixels from a dimension resource on every call, so it depends on
        // display density. A stored size overrides it.
        int defaultSize = DuRecorderApplication.getAppContext()
                .getResources().getDimensionPixelSize(R.dimen.durec_float_camera_window_size);
        return prefs.getInt(KEY_CAMERA_WINDOW_SIZE, defaultSize);
    }

    public static void setCameraWindowSize(int size) {
        prefs.putInt(KEY_CAMERA_WINDOW_SIZE, size);
    }

    private static final String KEY_KEEP_CURRENT_SCREEN_HIGHLIGHT = "k_kcsh";

    /**
     * Only true is ever written. isKeepScreenOnShown returns false until this runs.
     */
    public static void markKeepScreenOnShown() {
        prefs.putBoolean(KEY_KEEP_CURRENT_SCREEN_HIGHLIGHT, true);
    }

    public static boolean isKeepScreenOnShown() {
        return prefs.getBoolean(KEY_KEEP_CURRENT_SCREEN_HIGHLIGHT, false);
    }

    private static final String KEY_NO_RECORD_REMINDER = "k_nur";

    /**
     * Same pattern: only true is ever written, and the reader returns false until then.
     */
    public static void markNoRecordReminder() {
        prefs.putBoolean(KEY_NO_RECORD_REMINDER, true);
    }

    public static boolean isNoRecordReminderShown() {
        return prefs.getBoolean(KEY_NO_RECORD_REMINDER, false);
    }

}
