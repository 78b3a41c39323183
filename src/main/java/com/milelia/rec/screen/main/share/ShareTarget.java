/*
 * Holds one resolved share activity: the package and activity names for the explicit intent, the
 * label and icon shown in the grid, and a priority that orders the video list.
 */
package com.milelia.rec.screen.main.share;

import android.graphics.drawable.Drawable;

public class ShareTarget implements Comparable {

    String packageName;
    String activityName;
    String label;
    Drawable icon;
    int priority;

    final ShareDialog owner;

    public ShareTarget(ShareDialog owner) {
        this.owner = owner;
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((ShareTarget) another);
    }

    public int comparePriority(ShareTarget another) {
        return priority == another.priority ? 0 : priority > another.priority ? 1 : -1;
    }
}
