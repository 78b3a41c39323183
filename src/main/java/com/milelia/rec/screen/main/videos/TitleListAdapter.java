/*
 * A ListView adapter over the fragment's sections list, reached through the FilterHeaderHolder and
 * its VideoListAdapter. Each call reads that list afresh, so count, items and rows always follow
 * its current contents, and each row is filled by a TitleViewHolder.
 */
package com.milelia.rec.screen.main.videos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.screenrecorderpro.recscreennorootfree.R;

class TitleListAdapter extends BaseAdapter {
    final FilterHeaderHolder host;

    TitleListAdapter(FilterHeaderHolder host)
    {
        this.host = host;
    }

    @Override
    public int getCount()
    {
        return this.host.adapter.fragment.sections.size();
    }

    @Override
    public Object getItem(int i)
    {
        return getTitleItem(i);
    }

    public VideoSection getTitleItem(int i)
    {
        return (VideoSection) this.host.adapter.fragment.sections.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return this.host.adapter.fragment.sections.get(i).hashCode();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        TitleViewHolder viewHolder;
        // Standard view recycling: a new row is inflated and its holder stored as the tag, and a
        // reused row gets its holder back from the tag; either way, bind refreshes the text.
        if (view == null)
        {
            view = this.host.adapter.fragment.inflater.inflate(R.layout.durec_picture_list_title_list_item, viewGroup, false);
            viewHolder = new TitleViewHolder(this, view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (TitleViewHolder) view.getTag();
        }
        viewHolder.bind(this.host.adapter.fragment.sections.get(i));
        return view;
    }
}
