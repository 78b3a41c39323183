/*
 * Keeps the rename field valid while the user types. If sanitizing changes the text, the field is
 * replaced with the sanitized text and a long toast lists the disallowed characters. The dialog's
 * confirm button is enabled only while the field is non-empty.
 */
package com.milelia.rec.screen.main.videos;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.milelia.rec.screen.main.storage.VideoFiles;
import com.milelia.rec.screen.ui.ToastUtil;
import com.screenrecorderpro.recscreennorootfree.R;

class RenameTextWatcher implements TextWatcher {

    final RenameVideoDialog dialog;

    RenameTextWatcher(RenameVideoDialog renameDialog) {
        this.dialog = renameDialog;
    }

    @Override
    @SuppressLint({"StringFormatInvalid"})
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String ret = VideoFiles.sanitizeFileName(s.toString());
        // setText below fires this watcher again. The repeat ends once sanitizing leaves the text
        // unchanged, because no further setText happens then.
        if (!TextUtils.equals(ret, s.toString())) {
            ToastUtil.showLongToast(this.dialog.getContext()
                    .getString(R.string.durec_rename_video_dialog_illegal_tip, "* \\ / \" : ? | < >"));
            this.dialog.nameEditor.setText(ret);
            EditText editText = this.dialog.nameEditor;
            // setText resets the cursor, so it is moved back to the end of the new text.
            editText.setSelection(editText.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean enable;
        // Only emptiness is checked, so a name made only of spaces still enables confirm.
        if (s.toString().length() > 0) {
            enable = true;
        } else {
            enable = false;
        }
        this.dialog.positiveButton.setEnabled(enable);
    }
}
