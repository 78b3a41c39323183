/*
 * One media row, holding its id, file path, bucket index, date added and whether it is an image or
 * a video. Identity rests on the id alone.
 */
package com.milelia.rec.screen.main.picture.picker.model;

public class MediaItem implements Typed {

    private int id;
    private String path;
    /**
     * Bucket index from resolveBucketIndex, or 3 when the loader does not rank buckets.
     */
    private int type;

    private long dateAdded;

    private MediaType mediaType;

    public MediaItem() {
    }

    public MediaItem(int id, String path, int type, long dateAdded, MediaType mediaType) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.dateAdded = dateAdded;
        this.mediaType = mediaType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof MediaItem)) return false;

        MediaItem other = (MediaItem) obj;

        // Path, index and kind are ignored, so two items with the same id but different paths are
        // equal.
        if (this.id != other.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only the id.
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }
}
