/*
 * Passes true to the yes/no fragment's observer as the delete confirmation when clicked; the
 * observer is read at click time, not at construction.
 */
package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * Yes in the yes/no dialog.
 */
public class YesListener implements DialogInterface.OnClickListener {
    final YesNoDialogFragment fragment;

    public YesListener (YesNoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        fragment.observer.onDeleteConfirmed(true);
    }
}
