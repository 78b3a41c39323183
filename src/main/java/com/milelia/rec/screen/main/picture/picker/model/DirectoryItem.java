/*
 * A group of media items for one bucket, holding a name, an index from getType and the newest date
 * added. buildAlbums finds groups in a list through equals, so equality decides which rows share a
 * group.
 */
package com.milelia.rec.screen.main.picture.picker.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DirectoryItem implements Typed {
    /**
     * getItems returns this live list, and setItems stores the given list itself, so changes made
     * outside show up here.
     */
    protected List<MediaItem> items = new ArrayList<>();

    private String bucketId;
    private String bucketName;
    private String coverPath;

    private long dateAdded;

    private int type;

    public DirectoryItem() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof DirectoryItem) {
            DirectoryItem other = (DirectoryItem) obj;
            boolean eqId = false;
            // An empty or null bucket id never matches, so such directories are equal only to
            // themselves.
            if (!TextUtils.isEmpty(this.bucketId) && !TextUtils.isEmpty(other.bucketId) && TextUtils.equals(this.bucketId, other.bucketId)) {
                eqId = true;
            }
            // Example: ids 5 and 5 with coverPath Camera on both sides are equal, but ids 5 and 5
            // with Camera and DCIM are not.
            boolean eqPath = TextUtils.equals(this.coverPath, other.coverPath);

            return eqId && eqPath;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal objects always share a non-empty id and the same coverPath, so they hash alike. An
        // empty id contributes 0.
        int hash = TextUtils.isEmpty(bucketId) ? 0 : bucketId.hashCode();
        hash = TextUtils.isEmpty(coverPath) ? hash : hash * 31 + coverPath.hashCode();
        return hash;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void addItem(MediaItem item) {
        this.items.add(item);
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
