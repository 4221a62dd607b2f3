package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * No in the consent dialog: stores the refusal and goes on.
 */
public class ConsentNoListener implements DialogInterface.OnClickListener {
    final ConsentDialogFragment fragment;

    public ConsentNoListener (ConsentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        // Stored before the observer is told, so the observer reads the refusal.
        CamApplication.getInstance().getAppHelper().setConsentGiven(false);
        fragment.observer.handleConsentAction(1);
    }
}
