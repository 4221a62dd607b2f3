/*
 * Reports choice 2, later, to the rate fragment's observer when clicked; what later leads to is
 * decided by that observer.
 */
package com.pelvavio.facecam;

import android.content.DialogInterface;

/**
 * Not now in the rate dialog.
 */
public class RateLaterListener implements DialogInterface.OnClickListener {
    final RateDialogFragment fragment;

    public RateLaterListener (RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        fragment.observer.onRateChoice(2);
    }
}
