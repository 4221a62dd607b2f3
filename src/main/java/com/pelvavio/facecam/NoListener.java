/*
 * Passes false to the yes/no fragment's observer as the delete answer when the negative button is
 * clicked; the observer is read at click time.
 */
package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * No in the yes/no dialog.
 */
public class NoListener implements DialogInterface.OnClickListener {
    final YesNoDialogFragment fragment;

    public NoListener (YesNoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        fragment.observer.onDeleteConfirmed(false);
    }
}
