/*
 * Feeds the share dialog's target list into a RecyclerView grid. Each cell is inflated into a
 * ShareViewHolder and bound to the target at the same position in the owner's list. It also gets a
 * click listener that hands that target back to the dialog.
 */
package com.milelia.rec.screen.main.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.screenrecorderpro.recscreennorootfree.R;

class ShareAdapter extends RecyclerView.Adapter {

    final ShareDialog owner;

    ShareAdapter(ShareDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindHolder((ShareViewHolder) holder, pos);
    }

    @Override
    public int getItemCount() {
        // Reads the dialog's list directly, so the dialog must fill it before this adapter is
        // attached, or this throws on a null list.
        return owner.targets.size();
    }

    public ShareViewHolder createHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.durec_share_item_layout, parent, false);
        return new ShareViewHolder(owner, view);
    }

    public void bindHolder(ShareViewHolder holder, int pos) {
        ShareTarget target = (ShareTarget) owner.targets.get(pos);
        holder.label.setText(target.label);
        holder.icon.setImageDrawable(target.icon);
        holder.container.setOnClickListener(new ShareItemClickListener(this, target));
    }
}
