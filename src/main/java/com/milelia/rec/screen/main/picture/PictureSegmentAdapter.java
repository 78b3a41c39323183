/*
 * Binds the stitching list, with one row per entry of the activity's loadedImages. Each row has
 * the segment bitmap, a frame and a RangeSeekBar. Binding gives the seek bar a
 * SegmentSeekListener, which writes the slider moves back into that PictureSegment's crop edges.
 * Negative margins are then applied so that the image view spans only the visible band from topY
 * to bottomY. If the image view has not been measured yet, a PositionLayoutRunnable is posted to
 * record its size. The frame drawable, the seek bar margins and which sliders are enabled all
 * depend on whether the row is first, last or in the middle.
 */
package com.milelia.rec.screen.main.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milelia.rec.screen.main.picture.ui.HolderFactory;
import com.milelia.rec.screen.main.picture.ui.ItemHolder;
import com.milelia.rec.screen.main.picture.ui.RangeSeekBar;
import com.milelia.rec.screen.util.RecordLog;
import com.screenrecorderpro.recscreennorootfree.R;

class PictureSegmentAdapter extends HolderFactory {

    final PictureCompositionActivity owner;

    /**
     * Cached 2dp margin in pixels, where 0 means it has not been computed yet.
     */
    private int edgeMargin = 0;

    PictureSegmentAdapter(PictureCompositionActivity pictureCompositionActivity) {
        this.owner = pictureCompositionActivity;
    }

    @Override
    public void bindHolder(ItemHolder holder, int position) {
        // Casts the holder to the type that createHolder always returns.
        bindHolder((SegmentViewHolder) holder, position);
    }

    @Override
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        return createSegmentHolder(parent, viewType);
    }

    public SegmentViewHolder createSegmentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.durec_snitch_item, parent, false);

        return new SegmentViewHolder(owner, view);
    }

    public void bindHolder(SegmentViewHolder holder, int position) {
        PictureSegment segment = (PictureSegment) owner.loadedImages.get(position);

        RangeSeekBar seekBar = holder.seekBar;
        SegmentSeekListener listener = new SegmentSeekListener(this, segment);
        seekBar.setOnSeekBarChangeListener(listener);
        // The seek bar works in coordinates relative to the visible band. With topY 100 and
        // bottomY 800, the scope is 700.
        seekBar.setScopeHeight(segment.bottomY - segment.topY);
        // The crop lines are shifted by topY into seek bar coordinates. With topY 100, cropTop 150
        // and cropBottom 700, the range becomes 50 to 600.
        seekBar.setLineRange(segment.cropTop - segment.topY, segment.cropBottom - segment.topY);
        updateSliderEnable(seekBar, position);

        setFrameBackground(holder.frameView, position);
        applyMargins(seekBar, position);

        ImageView imageView = holder.imageView;
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(segment.bitmap);

        // A measured width or height of 0 means PositionLayoutRunnable has not yet recorded this
        // segment's laid-out size.
        boolean sizeRelative = segment.bitmapWidth == 0 || segment.bitmapHeight == 0;
        if (!sizeRelative) {
            ViewGroup.MarginLayoutParams marginLayoutParams
                    = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // With bitmapHeight 1000, topY 100 and bottomY 800, the margins become -100 and -200,
            // so the view's layout takes up only the 700 visible pixels.
            marginLayoutParams.topMargin = -segment.topY;
            marginLayoutParams.bottomMargin = -(segment.bitmapHeight - segment.bottomY);
            RecordLog.logInfo(owner.logTag, "position:" + position);
            RecordLog.logInfo(owner.logTag, "ivLp.topMargin:" + marginLayoutParams.topMargin);
            RecordLog.logInfo(owner.logTag, "ivLp.bottomMargin:" + marginLayoutParams.bottomMargin);
            imageView.setLayoutParams(marginLayoutParams);
        } else {
            // Queues the measurement on the view's thread so the size is read after layout. The
            // margins are not applied during this bind.
            imageView.post(new PositionLayoutRunnable(this, segment, imageView, position));
        }
    }

    /**
     * The slider rules are as follows. The first row follows its own state for both sliders. The
     * last row follows the previous row's state for both. A middle row's bottom slider follows its
     * own state and its top slider follows the previous row's state. For example, with states
     * [1,0,0], row 0 has both sliders on, row 1 has only the top slider on, and row 2 has both
     * off.
     */
    private void updateSliderEnable(RangeSeekBar seekBar, int pos) {
        PictureSegment currentItem = (PictureSegment) owner.loadedImages.get(pos);

        PictureSegment previousItem = null;
        if (pos - 1 >= 0) {
            previousItem = (PictureSegment) owner.loadedImages.get(pos - 1);
        }

        // The first-row check comes before the last-row check, so a list with a single segment
        // follows the first-row rule.
        if (pos == 0) {
            if (currentItem.state == 1) {
                seekBar.setTopSliderEnable(true);
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
                seekBar.setBottomSliderEnable(false);
            }
        } else if (pos == owner.loadedImages.size() - 1) {
            if (previousItem != null && previousItem.state == 1) {
                seekBar.setTopSliderEnable(true);
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
                seekBar.setBottomSliderEnable(false);
            }
        } else {
            if (currentItem.state == 1) {
                seekBar.setBottomSliderEnable(true);
            } else {
                seekBar.setBottomSliderEnable(false);
            }

            if (previousItem != null && previousItem.state == 1) {
                seekBar.setTopSliderEnable(true);
            } else {
                seekBar.setTopSliderEnable(false);
            }

        }
    }

    /**
     * The first-row check comes first, so a single segment gets the top frame.
     */
    private void setFrameBackground(View frameView, int pos) {
        if (pos == 0) {
            frameView.setBackgroundResource(R.drawable.durec_stitch_item_top_frame);
        } else if (pos == owner.loadedImages.size() - 1) {
            frameView.setBackgroundResource(R.drawable.durec_stitch_item_bottom_frame);
        } else {
            frameView.setBackgroundResource(R.drawable.durec_stitch_item_middle_frame);
        }
    }

    private void applyMargins(View view, int pos) {
        // The 2dp value is converted once and reused on every later bind.
        if (edgeMargin == 0) {
            edgeMargin = RangeSeekBar.dpToPx(2);
        }
        // Each branch sets both margins, so a recycled view never keeps a margin from the position
        // it had before.
        if (pos == 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams
                    = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.bottomMargin = 0;
            marginLayoutParams.topMargin = edgeMargin;
            view.setLayoutParams(marginLayoutParams);
        } else if (pos == owner.loadedImages.size() - 1) {
            ViewGroup.MarginLayoutParams marginLayoutParams
                    = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = edgeMargin;
            view.setLayoutParams(marginLayoutParams);
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams
                    = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = 0;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return owner.loadedImages.size();
    }
}
