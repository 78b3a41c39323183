/*
 * Abstract factory that creates item holders by view type, binds them by position and reports how
 * many items exist.
 */
package com.milelia.rec.screen.main.picture.ui;

import android.view.ViewGroup;

public abstract class HolderFactory {

    public abstract ItemHolder createHolder(ViewGroup view, int viewType);
    public abstract void bindHolder(ItemHolder holder, int position);
    public abstract int getItemCount();
}
