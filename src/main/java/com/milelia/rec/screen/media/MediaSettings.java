/*
 * A singleton over one private SharedPreferences file that stores video, audio and UI recording
 * options. Video defaults come from a profile level (0 to 2), which is derived from total memory
 * on first use and then saved. Each row of PROFILE_LEVELS gives indices into RESOLUTIONS, BITRATES
 * and FRAME_RATES for those defaults. The video getters read the stored value, replace a zero or
 * unlisted value with the profile default, and apply screen or live caps. Preference changes are
 * relayed to each ProfileChangeListener in the listener list.
 */
package com.milelia.rec.screen.media;

import android.content.Context;
import android.content.SharedPreferences;

import com.milelia.rec.screen.util.AppUtils;
import com.milelia.rec.screen.util.DeviceUtils;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines persistent settings for video recording.
 */
public class MediaSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Entries are stored long side first, and a stored resolution is matched against these pairs
     * exactly.
     */
    public static final int[][] RESOLUTIONS = {

            {2560, 1440},

            {1920, 1080},

            {1280, 720},

            {960, 540},

            {854, 480},

            {640, 360},

            {426, 240}
    };
    /**
     * Labels of RESOLUTIONS, one per entry in the same order.
     */
    public static final int[] resolutions = {
            R.string.durec_resolution_1440p, R.string.durec_resolution_1080p, R.string.durec_resolution_720p,
            R.string.durec_resolution_540p, R.string.durec_resolution_480p, R.string.durec_resolution_360p,
            R.string.durec_resolution_240p
    };
    /**
     * A value of 0 means auto, and the getter substitutes the profile default for it.
     */
    public static final int[] BITRATES = {
            //0Auto 12M 8M 5M 4M 3M 2M 1.5M 1M
            0, 12000000, 8000000, 5000000, 4000000, 3000000, 2000000, 1500000, 1000000
    };
    public static final int[] FRAME_RATES = {
            //auto 60 50 40 30 25 20 15
            0, 60, 50, 40, 30, 25, 20, 15
    };
    /**
     * Rows are indexed by profile level, and the columns are indices into RESOLUTIONS, BITRATES
     * and FRAME_RATES. Level 0 gives 2560x1440, 4,000,000 bps and 30 fps. Level 1 gives 1920x1080,
     * 3,000,000 bps and 30 fps. Level 2 gives 960x540, 2,000,000 bps and 25 fps.
     */
    private static final int[][] PROFILE_LEVELS = {

            {0, 4, 4},
            {1, 5, 4},
            {3, 6, 5}
    };

    private static MediaSettings instance = null;

    private List listeners = new ArrayList();
    private SharedPreferences prefs;

    private MediaSettings(final Context context) {
        prefs = context.getSharedPreferences("sp_durecorder_mediaprofile", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // Called for its side effect: on first run it detects and saves the profile level.
        getProfileLevel();
    }

    public static MediaSettings getInstance(final Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return this first instance.
            instance = new MediaSettings(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        synchronized (this) {
            for (final ProfileChangeListener listener : (List<ProfileChangeListener>) listeners) {
                listener.onPreferenceChanged(prefs, key);
            }
        }
    }

    public String getString(final String key, final String default_) {
        return prefs.getString(key, default_);
    }

    public void setString(final String key, final String value) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public int getInt(final String key, final int defaultInt) {
        return prefs.getInt(key, defaultInt);
    }

    public void setInt(final String key, final int value) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public boolean getBoolean(final String key, final boolean default_) {
        return prefs.getBoolean(key, default_);
    }

    public void setBoolean(final String key, final boolean value) {
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    private boolean isSupportedResolution(final int w, final int h) {
        boolean isSupported = false;
        for (final int[] element : RESOLUTIONS) {
            if (element[0] == w && element[1] == h) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    public int[] getVideoResolution(boolean isScreenResolution) {

        int profileIdx = getProfileLevel();
        int defaultW = RESOLUTIONS[PROFILE_LEVELS[profileIdx][0]][0];
        int defaultH = RESOLUTIONS[PROFILE_LEVELS[profileIdx][0]][1];
        int[] resolution = {defaultW, defaultH};
        int w = defaultW;
        int h = defaultH;

        final String res = getString("v_reso_ll", null);
        if (res != null) {

            // The stored form is w*h, and the asterisk is escaped because split takes a regular
            // expression.
            final String[] split = res.split("\\*");
            if (split != null && split.length == 2) {
                try {
                    // A parse failure leaves the default in whichever side failed, and the support
                    // check below then decides whether the pair is kept.
                    w = Integer.parseInt(split[0]);
                    h = Integer.parseInt(split[1]);
                }
                catch (final NumberFormatException ex) {

                }
                // Any pair that is not listed, for example 1000*500, falls back to the profile
                // default.
                if (!isSupportedResolution(w, h)) {
                    w = defaultW;
                    h = defaultH;
                }
            }
        }

        // Clamps the long side to the screen's longer dimension and the short side to its shorter
        // one. For example, 2560x1440 on a 2400x1080 screen becomes 2400x1080, which need not be a
        // listed resolution.
        if(isScreenResolution){
            int screenH = AppUtils.getScreenHeight();
            int screenW = AppUtils.getScreenWidth();
            w = Math.min(w, Math.max(screenH, screenW));
            h = Math.min(h, Math.min(screenH, screenW));
        }

        int orientation = getVideoOrientation();

        // orientations 0 and 2 keep width and height, the others swap them
        boolean keepOrder = orientation == 0 || orientation == 2;
        resolution[0] = keepOrder ? w : h;
        resolution[1] = keepOrder ? h : w;

        RecordLog.logInfo("MediaProfile","getVideoResolution w:"+resolution[0]+ " h:"+resolution[1]);
        return resolution;
    }

    public void setVideoResolution(final int[] value) {
        if (value == null || value.length != 2) {
            return;
        }

        // Normalized to long side first, so {720, 1280} is saved as 1280*720, matching the order
        // of the RESOLUTIONS pairs.
        int w = Math.max(value[0], value[1]);
        int h = Math.min(value[0], value[1]);
        setString("v_reso_ll",  w + "*"+h);
        RecordLog.logInfo("MediaProfile","setVideoResolution w:"+w+ " h:"+h);
    }

    private boolean isSupportedBitrate(final int value) {
        boolean isSupported = false;
        for (final int bitrate : BITRATES) {
            if (bitrate == value) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    public boolean isVideoBitrateAuto() {
        return getInt("v_bit_ll", 0) == 0;
    }

    public int getVideoBitrate(boolean isScreenLive) {
        int bitRate = getInt("v_bit_ll", 0);
        // A zero (auto) or unlisted stored rate takes the profile default; for example, level 2
        // gives 2,000,000.
        if (bitRate == 0 || !isSupportedBitrate(bitRate)) {
            int profileIdx = getProfileLevel();
            bitRate = BITRATES[PROFILE_LEVELS[profileIdx][1]];
        }
        // Under live streaming, a stored 8,000,000 becomes 4,000,000, while 2,000,000 is
        // unchanged.
        if (isScreenLive){
            bitRate = Math.min(bitRate,4000000);//4M max
        }
        RecordLog.logInfo("MediaProfile","getVideoBitrate br:"+bitRate);
        return bitRate;
    }

    public void setVideoBitrate(final int value) {
        // Negative input is stored as 0, which reads back as auto. Other values are saved
        // unchecked and are filtered only by the getter.
        int br = Math.max(0, value);
        setInt("v_bit_ll", br);
        RecordLog.logInfo("MediaProfile","setVideoBitrate br:"+br);
    }

    private boolean isSupportedFrameRate(final int value) {
        boolean isSupported = false;
        for (final int rate : FRAME_RATES) {
            if (rate == value) {
                isSupported = true;
                break;
            }
        }
        return isSupported;
    }

    public boolean isVideoFrameRateAuto() {
        return getInt("v_frame_ll", 0) == 0;
    }

    public int getVideoFrameRate(boolean isScreenLive) {
        int value = getInt("v_frame_ll", 0);
        // Same fallback as the bitrate: a stored 0 or an unlisted rate such as 24 becomes the
        // profile rate, for example 30 at level 0.
        if (value == 0 || !isSupportedFrameRate(value)) {
            int profileIdx = getProfileLevel();
            value = FRAME_RATES[PROFILE_LEVELS[profileIdx][2]];
        }
        // For example, a stored 60 under live streaming returns 40.
        if (isScreenLive){
            value = Math.min(value,40);//40 max
        }
        RecordLog.logInfo("MediaProfile","getVideoFrameRate fr:"+value);
        return value;
    }

    public void setVideoFrameRate(final int value) {
        int fr = Math.max(0, value);
        setInt("v_frame_ll", fr);
        RecordLog.logInfo("MediaProfile","setVideoFrameRate fr:"+fr);
    }

    public int getVideoOrientation() {
        // The default of 2 keeps the stored width and height order in getVideoResolution.
        return getInt("v_ori_ll", 2);
    }

    public void setVideoOrientation(final int value) {
        setInt("v_ori_ll", value);
    }

    public boolean isAudioRecordEnabled() {
        return getBoolean("au_rec_sw", true);
    }

    public void setAudioRecordEnabled(final boolean value) {
        setBoolean("au_rec_sw", value);
    }

    public int getAudioSampleRate() {
        return getInt("au_sam_ll", 16000);
    }

    public boolean isShowTouches() {
        return getBoolean("show_touches_switch", false);
    }

    public void setShowTouches(final boolean value) {
        setBoolean("show_touches_switch",value);
    }

    public boolean isCameraOn() {
        return getBoolean("camera_on", false);
    }

    public void setCameraOn(final boolean value) {
        setBoolean("camera_on",value);
    }

    public int getRecordCountdown(){
        return getInt("k_r_cd",3);
    }

    public void setRecordCountdown(final int value){
        setInt("k_r_cd",value);
    }

    private int getProfileLevel(){
        int profileLevel = getInt("k_v_iqp",-1);
        // -1 means the level has not been detected yet, and a stored value past the last row falls
        // back to level 1.
        if(profileLevel == -1){
            profileLevel = detectProfileLevel();
        }else if(profileLevel >= PROFILE_LEVELS.length)
            profileLevel = 1;
        return profileLevel;
    }

    private int detectProfileLevel(){
        final long memory = DeviceUtils.getTotalMemory();
        RecordLog.logInfo("MediaProfile","Memory of the phone is (Bytes) "+memory);
        // Converts bytes to GiB; for example, 2,147,483,648 bytes gives 2.0, which selects level
        // 1.
        float memGB = memory/1024.0f/1024.0f/1024.0f;
        RecordLog.logInfo("MediaProfile","Memory of the phone is (GB) "+memGB);

        int profileIdx = 0;
        // Under 1.5 GiB is level 2, under 2.5 GiB is level 1, and anything larger is level 0.
        if (memGB < 1.5f) {
            profileIdx = 2;//low
        }else if(memGB < 2.5f){
            profileIdx = 1;//med
        }
        // Saving the result means detection runs only while the key is unset.
        setInt("k_v_iqp", profileIdx);
        return profileIdx;
    }
}
