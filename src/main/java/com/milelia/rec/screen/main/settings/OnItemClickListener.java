/*
 * Callback for a tapped row in an option list. It receives the row view, the row's index and the
 * data bound to it.
 */
package com.milelia.rec.screen.main.settings;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int position, Object data);
}
