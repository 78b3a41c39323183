/*
 * Supplies the rows of the filter category popup. The rows come straight from the category list
 * that is reached through the header holder's adapter owner. Each row is a TitleViewHolder kept in
 * the row view's tag, so recycled rows skip inflation and findViewById. Because the count and the
 * items are read live from that list, changes to it show after the next redraw of the popup list.
 */
package com.milelia.rec.screen.main.picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.screenrecorderpro.recscreennorootfree.R;

class PictureListAdapter extends BaseAdapter {

    final HeaderViewHolder owner;

    PictureListAdapter(HeaderViewHolder headerViewHolder) {
        this.owner = headerViewHolder;
    }

    @Override
    public Object getItem(int position) {
        return getSegment(position);
    }

    @Override
    public int getCount() {
        return owner.adapter.owner.categoryItems.size();
    }

    public CategoryItem getSegment(int position) {
        return (CategoryItem) owner.adapter.owner.categoryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is taken from the item's hashCode instead of its position.
        return ((CategoryItem) owner.adapter.owner.categoryItems.get(position)).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. The holder is stored as the
        // tag so later calls can reuse it.
        if (convertView == null) {
            View v = owner.adapter.owner.inflater.inflate(R.layout.durec_picture_list_title_list_item,
                    parent, false);
            viewHolder = new TitleViewHolder(this, v);
            v.setTag(viewHolder);
            convertView = v;
        } else {
            viewHolder = (TitleViewHolder) convertView.getTag();
        }

        final CategoryItem item = (CategoryItem) owner.adapter.owner.categoryItems.get(position);
        // The holder is bound on both paths, so a recycled row always shows the current item's
        // count text.
        viewHolder.bind(item);

        return convertView;
    }
}
