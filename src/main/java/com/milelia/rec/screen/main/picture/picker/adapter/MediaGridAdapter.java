package com.milelia.rec.screen.main.picture.picker.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.milelia.rec.screen.main.picture.picker.model.MediaItem;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture or video cells of one directory. With a limit of one item a tap picks the item at once;
 * otherwise a tap toggles its selection, when the selection listener allows it, and selected cells
 * show their order number. With preview enabled a tap on the picture previews it and only the
 * check mark selects.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    final List<MediaItem> items = new ArrayList<>();
    /**
     * Kept in pick order, so an item's index plus one is the number its cell shows.
     */
    final List<MediaItem> selectedItems = new ArrayList<>();
    final int maxCount;
    final boolean previewEnabled;
    SelectionListener selectionListener;
    ItemSelectListener itemSelectListener;
    PreviewListener previewListener;

    /**
     * Hands a preview tap back to the fragment that owns the grid.
     */
    public interface PreviewListener {
        void onPreview(PhotoViewHolder holder, int position);
    }

    public MediaGridAdapter(int maxCount, boolean previewEnabled) {
        this.maxCount = maxCount;
        this.previewEnabled = previewEnabled;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setPreviewListener(PreviewListener listener) {
        this.previewListener = listener;
    }

    /**
     * Shows another directory's items; the selection is kept across directories.
     */
    public void setItems(List<MediaItem> newItems) {
        // Cleared first, so null leaves the grid empty while the selection stays.
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public List<String> getAllPaths() {
        List<String> paths = new ArrayList<>();
        for (MediaItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    /**
     * Paths in the order they were picked.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaItem item : selectedItems) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(this, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.__picker_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        MediaItem item = items.get(position);
        Glide.with(holder.itemView.getContext()).load(item.getPath()).centerCrop()
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_photo_black_48dp).into(holder.photoView);
        // indexOf and contains use MediaItem.equals, so a selection carries over to reloaded items
        // only if they compare equal.
        int order = selectedItems.indexOf(item);
        // Single-pick grids hide the check mark.
        holder.checkView.setVisibility(maxCount > 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        holder.checkView.setSelected(order != -1);
        holder.checkView.setText(order != -1 ? String.valueOf(order + 1) : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final void onPhotoClicked(PhotoViewHolder holder, boolean onCheck) {
        // NO_POSITION while the holder is being removed or rebound; the tap is then ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        MediaItem item = items.get(position);
        // A limit of one picks at once, skipping both preview and the selection listener.
        if (maxCount <= 1) {
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(position, item);
            }
            return;
        }
        // With preview on, only the check mark toggles the selection.
        if (previewEnabled && !onCheck) {
            if (previewListener != null) {
                previewListener.onPreview(holder, position);
            }
            return;
        }
        boolean selected = selectedItems.contains(item);
        // With no listener every toggle is allowed, and nothing here holds the count to maxCount.
        if (selectionListener == null || selectionListener.onSelectionChanged(position, selected, selectedItems)) {
            if (selected) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            // Full refresh, since removing one item renumbers every cell picked after it.
            notifyDataSetChanged();
        }
    }
}
