/*
 * One entry in the header popup: a filter type with its picture count and display order.
 */
package com.milelia.rec.screen.main.picture;

class CategoryItem {

    public PictureAction type;

    public int count;
    public int order;
    final PictureListFragment owner;

    CategoryItem(PictureListFragment fragment) {
        owner = fragment;
    }
}
