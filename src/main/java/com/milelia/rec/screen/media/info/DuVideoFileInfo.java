/*
 * Holds metadata about a recorded video and stores it as a JSON string inside the video file
 * itself, using FileDecorator's trailer. readInfo reads the trailer and parses it through
 * fromJson. writeInfo serializes through toJson and appends the result. copyInfo chains the two to
 * move metadata onto another file with a fresh creation time. The same fields also travel between
 * Android components as a Parcelable; extra goes into the Parcel but is never put in the JSON.
 */
package com.milelia.rec.screen.media.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.milelia.rec.screen.media.core.FileDecorator;
import com.milelia.rec.screen.util.RecordLog;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DuVideoFileInfo implements Parcelable {
    private String url;
    private String description;
    private boolean uploaded;
    private long sessionId;
    private double rate;
    private String extra;
    private String gameName;
    private String packageName;
    private String tag;
    private String uids;
    private long creationTime;

    public DuVideoFileInfo() {
    }

    /**
     * Returns null instead of throwing when the file is missing or unreadable, has no trailer or
     * holds invalid JSON.
     */
    public static DuVideoFileInfo readInfo(File file) {

        String description = null;
        try {
            description = FileDecorator.readDescription(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (!TextUtils.isEmpty(description)) {
            try {
                return DuVideoFileInfo.fromJson(new JSONObject(description));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Missing keys do not fail: optString gives an empty string, optBoolean false, optLong 0 and
     * optDouble NaN, so a trailer without "rate" yields a rate of NaN.
     */
    private static DuVideoFileInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            DuVideoFileInfo info = new DuVideoFileInfo();
            info.setUrl(json.optString("url"));
            info.setDescription(json.optString("desc"));
            info.setUploaded(json.optBoolean("upld"));
            info.setSessionId(json.optLong("sId"));
            info.setRate(json.optDouble("rate"));
            info.setGameName(json.optString("gn"));
            info.setPackageName(json.optString("gpkg"));
            info.setTag(json.optString("tag"));
            info.setUids(json.optString("uids"));

            info.setCreationTime(json.optLong("creat"));
            return info;
        }
    }

    /**
     * A null info becomes an empty string, which appendDescription ignores, so nothing is written
     * and the old trailer is not cleared.
     */
    public static void writeInfo(File file, DuVideoFileInfo info, boolean clear) throws IOException {
        FileDecorator.appendDescription(file, info == null ? "" : info.toJson().toString(), clear);
    }

    public static void copyInfo(String srcFilePath, String dstFilePath) {
        if (!TextUtils.isEmpty(srcFilePath) && !TextUtils.isEmpty(dstFilePath)) {
            File srcFile = new File(srcFilePath);
            File dstFile = new File(dstFilePath);
            copyInfo(srcFile, dstFile);
        }
    }

    public static void copyInfo(File srcFile, File dstFile) {
        try {
            DuVideoFileInfo info = readInfo(srcFile);
            if (info != null) {
                info.setCreationTime(System.currentTimeMillis());
            }
            // If the source had no metadata, info is null and the destination is left untouched.
            // Otherwise clear=true zeroes the first byte of the destination's old text before the
            // new trailer is appended.
            writeInfo(dstFile, info, true);
        } catch (IOException e) {
            RecordLog.logError("DuVideoFileInfo", "IOException while copy info from " + srcFile + " to " + dstFile);
        } catch (Exception e) {
            RecordLog.logError("DuVideoFileInfo", "Exception while copy info from " + srcFile + " to " + dstFile);
        }

    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so null strings are left out and
            // read back as empty strings.
            json.put("url", this.url);
            json.put("desc", this.description);
            json.put("upld", this.uploaded);
            json.put("sId", this.sessionId);
            // JSONObject.put throws for NaN, and that would turn the whole result into null, so a
            // NaN rate read by fromJson is simply omitted.
            if (!Double.isNaN(this.rate)) {
                json.put("rate", this.rate);
            }
            json.put("gn", this.gameName);
            json.put("gpkg", this.packageName);
            json.put("tag", this.tag);
            json.put("uids", this.uids);
            json.put("creat", this.creationTime);
        } catch (JSONException e) {
            json = null;
        }
        return json;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values are read back by position, so this order must match the Parcel constructor
     * exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeLong(this.sessionId);
        dest.writeString(this.gameName);
        dest.writeString(this.packageName);
        dest.writeString(this.tag);
        // uploaded and rate are written as strings and parsed back with Boolean.valueOf and
        // Double.valueOf; "NaN" survives this round trip.
        dest.writeString("" + this.uploaded);
        dest.writeString("" + this.rate);
        dest.writeString(this.extra);
        dest.writeString(this.uids);
        dest.writeLong(this.creationTime);
    }

    public static final Creator CREATOR = new DuVideoFileInfoCreator();

    /**
     * Package-private; DuVideoFileInfoCreator calls it to rebuild an instance from a Parcel.
     */
    DuVideoFileInfo(Parcel source) {
        this.url = source.readString();
        this.description = source.readString();
        this.sessionId = source.readLong();
        this.gameName = source.readString();
        this.packageName = source.readString();
        this.tag = source.readString();
        this.uploaded = Boolean.valueOf(source.readString()).booleanValue();
        this.rate = Double.valueOf(source.readString()).doubleValue();
        this.extra = source.readString();
        this.uids = source.readString();
        this.creationTime = source.readLong();
    }
}
