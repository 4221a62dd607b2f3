/*
 * Closes the message dialog by dismissing its fragment when the button is pressed; the fragment
 * and activity are fixed at construction.
 */
package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * Dismiss in the message dialog: closes it.
 */
public class DismissListener implements DialogInterface.OnClickListener {
    final MessageDialogFragment fragment;
    final BaseActivity activity;

    public DismissListener (MessageDialogFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        fragment.dismiss();
    }
}
