/*
 * Reports choice 1, rate now, to the rate fragment's observer; the tests show this opens the
 * market page and stores rateDone.
 */
package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * OK in the rate dialog.
 */
public class RatePositiveListener implements DialogInterface.OnClickListener {
    final RateDialogFragment fragment;

    public RatePositiveListener (RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        fragment.observer.onRateChoice(1);
    }
}
