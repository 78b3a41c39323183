/*
 * A dialog with a single name editor for renaming a video. The confirm button passes the typed
 * name to a RenameCallback. The constructor binds the text, focus and confirm listeners, which
 * share this dialog's package-private fields. Callers use setVideoName to fill and focus the
 * editor, and setRenameListener to receive the result before confirm is pressed.
 */
package com.milelia.rec.screen.main.videos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.milelia.rec.screen.ui.CommonDialog;
import com.screenrecorderpro.recscreennorootfree.R;

public class RenameVideoDialog extends CommonDialog {

    EditText nameEditor;
    RenameCallback listener;

    public RenameVideoDialog(Activity activity) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.durec_rename_dialog_layout, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content spans the dialog's width and
        // takes only the height it needs.
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        bindViews(root);
        addContent(root);
        setPositiveButton(R.string.durec_common_confirm, new RenameConfirmListener(this));
        setNegativeButton(R.string.durec_common_cancel, null);
        setCanceledOnTouchOutside(true);
    }

    private void bindViews(View view) {
        this.nameEditor = (EditText) view.findViewById(R.id.et_name_editor);
        this.nameEditor.addTextChangedListener(new RenameTextWatcher(this));
        this.nameEditor.setOnFocusChangeListener(new RenameFocusListener(this));
    }

    public void setVideoName(String name) {
        this.nameEditor.setText(name);
        this.nameEditor.setFocusable(true);
        this.nameEditor.setFocusableInTouchMode(true);
        this.nameEditor.requestFocus();
        // Selecting all the text means the first keystroke replaces the whole prefilled name.
        this.nameEditor.selectAll();
    }

    public void setRenameListener(RenameCallback callback) {
        // A null callback is ignored and any previously set one is kept.
        if (callback != null) {
            this.listener = callback;
        }
    }
}
