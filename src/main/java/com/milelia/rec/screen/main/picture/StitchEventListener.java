package com.milelia.rec.screen.main.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.rec.screen.main.picture.ui.HolderFactory;
import com.milelia.rec.screen.main.picture.ui.ItemHolder;
import com.milelia.rec.screen.threadpool.TaskExecutor;
import com.screenrecorderpro.recscreennorootfree.R;

/**
 * Makes the seam view that sits across the border of segment p and p + 1, and runs the cutting of
 * that seam: "cut" turns the two sliders at the seam on (segment p's state becomes 1, so its
 * bottom slider and the next segment's top slider are enabled) and tries to find the overlap of
 * the two pictures on its own; "finish" keeps what the sliders frame (cropTop/cropBottom become
 * the visible topY/bottomY), "cancel" puts the sliders back, "reset" shows both pictures whole
 * again. One seam is cut at a time; its index is the activity's pendingIndex.
 */
class StitchEventListener extends HolderFactory {

    final PictureCompositionActivity owner;

    StitchEventListener(PictureCompositionActivity pictureCompositionActivity) {
        this.owner = pictureCompositionActivity;
    }

    @Override
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.durec_stitch_seam_item, parent, false);
        return new SeamViewHolder(this, view);
    }

    @Override
    public void bindHolder(ItemHolder holder, int position) {
        SeamViewHolder seamHolder = (SeamViewHolder) holder;
        // Only the seam being cut shows its panel; every other seam shows its cut button.
        boolean cutting = owner.pendingIndex == position;
        seamHolder.cutButton.setVisibility(cutting ? View.GONE : View.VISIBLE);
        seamHolder.cutPanel.setVisibility(cutting ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // One seam per picture, so the last seam has no picture below it and startCut ignores it.
        return owner.loadedImages.size();
    }

    final void startCut(int position) {
        // The last seam has no lower picture to cut against.
        if (position + 1 >= owner.loadedImages.size()) {
            return;
        }
        // Only one seam is cut at a time, so an open cut elsewhere is cancelled and its sliders go
        // back first.
        if (owner.pendingIndex != -1 && owner.pendingIndex != position) {
            cancelCut(owner.pendingIndex);
        }
        owner.pendingIndex = position;
        PictureSegment upper = owner.loadedImages.get(position);
        PictureSegment lower = owner.loadedImages.get(position + 1);
        // State 1 enables this picture's bottom slider and the next picture's top slider.
        upper.state = 1;
        owner.trackCutStart();
        refresh();
        // Matching runs in the background, and its result can arrive after the cut has ended.
        TaskExecutor.runInBackground(owner.stitchCache.recognize(upper.bitmap, lower.bitmap,
                new SeamMatchCallback(this, position)));
    }

    final void finishCut(int position) {
        PictureSegment upper = owner.loadedImages.get(position);
        PictureSegment lower = owner.loadedImages.get(position + 1);
        // The slider positions become the visible bounds.
        upper.bottomY = upper.cropBottom;
        lower.topY = lower.cropTop;
        endCut(upper);
        owner.trackCutFinish();
    }

    final void cancelCut(int position) {
        PictureSegment upper = owner.loadedImages.get(position);
        PictureSegment lower = owner.loadedImages.get(position + 1);
        // The sliders go back to the last kept bounds.
        upper.cropBottom = upper.bottomY;
        lower.cropTop = lower.topY;
        endCut(upper);
        owner.trackCutCancel();
    }

    final void resetCut(int position) {
        PictureSegment upper = owner.loadedImages.get(position);
        PictureSegment lower = owner.loadedImages.get(position + 1);
        // Both pictures become whole and the seam stays in cutting mode, so a later cancel keeps
        // them whole.
        upper.bottomY = upper.bitmapHeight;
        upper.cropBottom = upper.bitmapHeight;
        lower.topY = 0;
        lower.cropTop = 0;
        owner.trackCutReset();
        refresh();
    }

    /**
     * The overlap found on a cut seam presets its sliders: the upper picture ends and the lower
     * one starts in the middle of the overlap (rows of the shown bitmaps, scaled to view pixels).
     */
    final void applyMatch(int position, int upperRow, int lowerRow) {
        // A late result for a seam already finished, cancelled or replaced is dropped.
        if (owner.pendingIndex != position) {
            return;
        }
        PictureSegment upper = owner.loadedImages.get(position);
        PictureSegment lower = owner.loadedImages.get(position + 1);
        // Bitmap rows become view pixels, e.g. row 800 at scaleRatio 0.5 gives 400.
        int bottom = Math.round(upperRow * upper.scaleRatio);
        int top = Math.round(lowerRow * lower.scaleRatio);
        // Values outside the visible part are ignored: the upper end must stay below its top and
        // the lower start above its bottom.
        if (bottom > upper.topY && bottom <= upper.bottomY) {
            upper.cropBottom = bottom;
        }
        if (top >= lower.topY && top < lower.bottomY) {
            lower.cropTop = top;
        }
        refresh();
    }

    private void endCut(PictureSegment upper) {
        upper.state = 0;
        owner.pendingIndex = -1;
        refresh();
    }

    private void refresh() {
        // The controller may not exist yet; the changed segments still hold.
        if (owner.stitchController != null) {
            owner.stitchController.notifyDataSetChanged();
        }
    }
}
