package com.milelia.rec.screen.main.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the send button of the feedback dialog only while the input is not empty.
 */
class FeedbackInputWatcher implements TextWatcher {

    final FeedbackDialog dialog;

    FeedbackInputWatcher(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so clearing the field disables the button again. Whitespace alone
        // counts as input.
        this.dialog.sendButton.setEnabled(s.toString().length() > 0);
    }
}
