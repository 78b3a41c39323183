/*
 * Holds the metadata of one local video and carries it between components as a Parcelable. The
 * Parcel constructor reads fourteen values, eleven strings and three longs, in exactly the order
 * writeToParcel writes them. Any change to one order must be mirrored in the other, or later
 * fields pick up the wrong values. Android rebuilds instances through CREATOR, which is backed by
 * LocalVideoCreator.
 */
package com.milelia.rec.screen.main.videos;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalVideo implements Parcelable {
    /**
     * The Creator type is raw, so createFromParcel returns Object and callers must cast the result
     * to LocalVideo.
     */
    public static final Creator CREATOR = new LocalVideoCreator();
    /**
     * Holds -1 until setDurationMs is called, and that default survives a parcel round trip.
     */
    private long durationMs = -1L;
    /**
     * Width, height and type start as empty strings while the other strings start as null. Parcel
     * writeString and readString carry a null through unchanged.
     */
    private String videoWidth = "";
    private String videoHeight = "";
    private String type = "";
    private String coverPath;
    private String description;
    private long date;
    private String from;
    private String gameName;
    private String title;
    private String gamePkg;
    private long size;
    private String simpleTitle;
    private String localPath;

    public LocalVideo() {
    }

    public LocalVideo(Parcel in) {
        this.title = in.readString();
        this.localPath = in.readString();
        this.coverPath = in.readString();
        this.size = in.readLong();
        this.date = in.readLong();
        this.durationMs = in.readLong();
        this.simpleTitle = in.readString();
        this.gamePkg = in.readString();
        this.description = in.readString();
        this.gameName = in.readString();
        this.from = in.readString();
        this.type = in.readString();
        // Height is read before width to match the write order, not the order in which the fields
        // are declared.
        this.videoHeight = in.readString();
        this.videoWidth = in.readString();
    }

    /**
     * The flags argument is ignored, so all fourteen values are written every time.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.localPath);
        dest.writeString(this.coverPath);
        dest.writeLong(this.size);
        dest.writeLong(this.date);
        dest.writeLong(this.durationMs);
        dest.writeString(this.simpleTitle);
        dest.writeString(this.gamePkg);
        dest.writeString(this.description);
        dest.writeString(this.gameName);
        dest.writeString(this.from);
        dest.writeString(this.type);
        dest.writeString(this.videoHeight);
        dest.writeString(this.videoWidth);
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDurationMs() {
        return this.durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public String getSimpleTitle() {
        return this.simpleTitle;
    }

    public void setSimpleTitle(String simpleTitle) {
        this.simpleTitle = simpleTitle;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoWidth() {
        return this.videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return this.videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Returns the same fixed constant for every instance, whatever its contents.
     */
    public int describeContents() {
        return 23523566;
    }

    /**
     * Prints all fourteen fields, showing null ones as null. Width comes before height here,
     * unlike the parcel order.
     */
    public String toString() {
        return "LocalVideo{title='" + this.title + '\'' + ", localPath='" + this.localPath + '\'' + ", coverPath='" + this.coverPath + '\'' + ", size=" + this.size + ", date=" + this.date + ", durationMs=" + this.durationMs + ", simpleTitle='" + this.simpleTitle + '\'' + ", gamePkg='" + this.gamePkg + '\'' + ", description='" + this.description + '\'' + ", gameName='" + this.gameName + '\'' + ", from='" + this.from + '\'' + ", videoWidth='" + this.videoWidth + '\'' + ", videoHeight='" + this.videoHeight + '\'' + ", type='" + this.type + '\'' + '}';
    }
}
