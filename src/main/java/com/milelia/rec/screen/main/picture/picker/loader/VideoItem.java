/*
 * A copy of a MediaItem with the video's display name and duration added.
 */
package com.milelia.rec.screen.main.picture.picker.loader;

import com.milelia.rec.screen.main.picture.picker.model.MediaItem;

public class VideoItem extends MediaItem {

    public String displayName;
    public long duration;

    public VideoItem(MediaItem item, String displayName, long duration) {
        setId(item.getId());
        setPath(item.getPath());
        setDateAdded(item.getDateAdded());
        setType(item.getType());
        setMediaType(item.getMediaType());

        this.displayName = stripExtension(displayName);
        this.duration = duration;
    }

    /**
     * Cuts at the first .mp4, case-sensitively: clip.mp4 gives clip, and a.mp4.bak gives a. A null
     * name is caught and returned as null.
     */
    private String stripExtension(String displayName){
        try {
            int index = displayName.indexOf(".mp4");
            if(index != -1){
                displayName = displayName.substring(0, index);
            }
        } catch (StringIndexOutOfBoundsException ex){
        } catch (NullPointerException ex){
        }
        return displayName;
    }
}
