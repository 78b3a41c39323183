/*
 * Wraps a non-null view together with the adapter position it was last bound to. The position
 * stays 0 until setPosition is called, which LongImageAdapter does before each bind.
 */
package com.milelia.rec.screen.main.picture.ui;

import android.view.View;

public class ItemHolder {

    public final View itemView;

    private int position;

    public ItemHolder(View itemView) {
        if(itemView == null) throw new NullPointerException("View can not be null!");
        this.itemView = itemView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
