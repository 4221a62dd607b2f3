/*
 * Reports choice 3, never, to the rate fragment's observer; the tests show the rate question is
 * not asked again afterwards.
 */
package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * Never in the rate dialog.
 */
public class RateNeverListener implements DialogInterface.OnClickListener {
    final RateDialogFragment fragment;

    public RateNeverListener (RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        fragment.observer.onRateChoice(3);
    }
}
