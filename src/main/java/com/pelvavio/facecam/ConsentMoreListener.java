package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * More in the consent dialog: opens the privacy page.
 */
public class ConsentMoreListener implements DialogInterface.OnClickListener {
    final ConsentDialogFragment fragment;

    public ConsentMoreListener (ConsentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        // Stores no answer; action 3 only asks for more information.
        fragment.observer.handleConsentAction(3);
    }
}
