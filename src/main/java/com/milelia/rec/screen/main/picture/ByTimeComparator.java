/*
 * Orders PictureItems newest first by dateAdded, for sorting the fragment's displayed list.
 */
package com.milelia.rec.screen.main.picture;

import java.util.Comparator;

class ByTimeComparator implements Comparator {
    final PictureListFragment owner;

    ByTimeComparator(PictureListFragment fragment) {
        owner = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTimeDesc((PictureItem) lhs, (PictureItem) rhs);
    }

    public int compareByTimeDesc(PictureItem item1, PictureItem item2) {
        // The arguments are swapped: with dates 100 and 200 the result is positive, so the 200
        // item sorts first.
        return Long.compare(item2.getDateAdded(), item1.getDateAdded());
    }
}
