/*
 * Receives the edited name when the user confirms the rename dialog.
 */
package com.milelia.rec.screen.main.videos;

public interface RenameCallback {
    void onRenameConfirmed(String newName);
}
