package com.milelia.rec.screen.main.picture.picker.fragment;

import android.os.Bundle;

/**
 * Builds the picker grid from the picker's intent extras; pictures and videos use their own tag.
 */
public class MediaPickerFragmentFactory {
    public static String getFragmentTag(Bundle extras) {
        boolean showVideo = extras != null && extras.getBoolean("SHOW_VIDEO", false);
        // Separate tags keep a picture grid from being taken for a video grid, and the other way
        // round.
        return showVideo ? "media_picker_video" : "media_picker_image";
    }

    public static MediaPickerFragment newInstance(Bundle extras) {
        MediaPickerFragment fragment = new MediaPickerFragment();
        // The extras are copied, so later changes to the caller's bundle do not reach the
        // fragment.
        fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
        return fragment;
    }
}
