package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * Yes in the consent dialog: stores the consent and goes on.
 */
public class ConsentYesListener implements DialogInterface.OnClickListener {
    final ConsentDialogFragment fragment;

    public ConsentYesListener (ConsentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        // Stored first, so the observer finds the consent when it handles action 1.
        CamApplication.getInstance().getAppHelper().setConsentGiven(true);
        fragment.observer.handleConsentAction(1);
    }
}
