/*
 * Row data for option lists: a display label and a state. The static helpers test a given state,
 * and a null state counts as neither selected nor disabled.
 */
package com.milelia.rec.screen.main.settings;

public class SettingItem {
    public String label;
    public SettingItemState state;

    public static boolean isSelected(final SettingItemState state) {
        return state == SettingItemState.STATE_SELECTED;
    }

    public static boolean isDisabled(final SettingItemState state) {
        return state == SettingItemState.STATE_DISABLED;
    }
}
