/*
 * Opens the full-screen media preview when a thumbnail is tapped. The preview shows the paths of
 * every displayed picture, starting at the tapped one.
 */
package com.milelia.rec.screen.main.picture;

import android.text.TextUtils;
import android.view.View;

import com.milelia.rec.screen.main.picture.picker.MediaPreviewBuilderFactory;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {

    final PictureViewHolder holder;

    final PictureAdapter owner;

    ImageClickListener(PictureViewHolder pictureViewHolder, PictureAdapter pictureAdapter) {
        this.holder = pictureViewHolder;
        this.owner = pictureAdapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, which the holder returns while it is not bound to an
        // adapter position, so the tap is ignored.
        if (pos != -1) {
            ArrayList<String> pathList = new ArrayList<>();
            for (PictureItem item : (ArrayList<PictureItem>) holder.owner.owner.displayedPictures) {
                // Null entries and entries with an empty path are left out of the preview list.
                if (item != null && !TextUtils.isEmpty(item.getPath())) {
                    pathList.add(item.getPath());
                }
            }
            // With no usable path, nothing opens and no preview is tracked.
            if (pathList.size() > 0) {
                // Position 0 of the list is not a picture, so shift the index back by one.
                MediaPreviewBuilderFactory.createBuilder()
                        .mediaItems(pathList)
                        .currentItem((pos > 0 ? pos - 1 : 0))
                        .start(holder.owner.owner.getActivity());

                holder.owner.owner.trackPreview();
            }
        }
    }
}
