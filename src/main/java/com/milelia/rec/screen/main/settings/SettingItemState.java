/*
 * States an option row can take; SettingItem has checks for selected and disabled.
 */
package com.milelia.rec.screen.main.settings;

public enum SettingItemState {
    STATE_SELECTED, STATE_UNSELECTED, STATE_DISABLED;
}
