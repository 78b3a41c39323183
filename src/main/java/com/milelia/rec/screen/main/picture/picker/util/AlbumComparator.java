package com.milelia.rec.screen.main.picture.picker.util;

import com.milelia.rec.screen.main.picture.picker.model.Typed;

import java.util.Comparator;

/**
 * Orders directories and items by their bucket rank (getType), lowest first. Equal ranks keep
 * their order, since the callers sort with the stable Collections.sort.
 */
public class AlbumComparator implements Comparator<Typed> {
    @Override
    public int compare(Typed lhs, Typed rhs) {
        // Integer.compare avoids the overflow that lhs - rhs would give for ranks far apart.
        return Integer.compare(lhs.getType(), rhs.getType());
    }
}
