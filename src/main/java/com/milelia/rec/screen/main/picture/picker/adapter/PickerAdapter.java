package com.milelia.rec.screen.main.picture.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.milelia.rec.screen.main.picture.picker.model.DirectoryItem;
import com.screenrecorderpro.recscreennorootfree.R;

import java.util.List;

/**
 * Rows of the directory popup: cover, folder name and item count. The list is read live, so the
 * owner refills it and calls notifyDataSetChanged.
 */
public class PickerAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The owner's list is held as given, so the owner refills this same list and then notifies.
     */
    private final List directories;
    private final int oneCountRes;
    private final int countRes;

    public PickerAdapter(Context context, List directories, int oneCountRes, int countRes) {
        this.context = context;
        this.directories = directories;
        this.oneCountRes = oneCountRes;
        this.countRes = countRes;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public DirectoryItem getItem(int position) {
        return (DirectoryItem) directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field is set again below and nothing from an old row shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.__picker_item_directory, parent, false);
        }
        DirectoryItem item = getItem(position);
        // A count of exactly one picks the singular string; zero and more use the plural one.
        int count = item.getItems().size();
        // The folder name is kept in coverPath and the first item's path in bucketName.
        ((TextView) convertView.findViewById(R.id.__picker_dir_name)).setText(item.getCoverPath());
        ((TextView) convertView.findViewById(R.id.__picker_dir_count))
                .setText(context.getString(count == 1 ? oneCountRes : countRes, count));
        ImageView cover = (ImageView) convertView.findViewById(R.id.__picker_dir_cover);
        // Glide drops an earlier load into this recycled cover before starting the new one.
        Glide.with(context).load(item.getBucketName()).centerCrop()
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_photo_black_48dp).into(cover);
        return convertView;
    }
}
