/*
 * Asks the user about ad consent in an alert with three buttons and reports the answer to the
 * hosting activity through ConsentObserver. The host is stored as the observer in onAttach and
 * cleared in onDetach, so the reference exists only while the fragment is attached. Cancelling the
 * dialog reports action 2.
 */
package com.pelvavio.facecam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Dialog that asks the user for consent to ads.
 */
public class ConsentDialogFragment extends DialogFragment {
    ConsentObserver observer;

    public static void showConsentDialog(BaseActivity host) {
        ConsentDialogFragment consentDlg = new ConsentDialogFragment();
        consentDlg.show(host.getFragmentManager(), "dlgConsent");
    }

    @Override
    public void onAttach (Activity host) {
        super.onAttach(host);

        try {
            // The host must implement ConsentObserver, or attaching fails with a
            // ClassCastException.
            observer = (ConsentObserver) host;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement ConsentDialog.Observer");
        }
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        super.onCancel(dlg);
        // Cancelling with the back key or a touch outside reports action 2, which StartActivity
        // handles by finishing.
        this.observer.handleConsentAction(2);
    }

    @Override
    public Dialog onCreateDialog (Bundle state) {
        Activity host = this.getActivity();
        final Resources res = host.getResources();

        String message = res.getString(R.string.msg_consent);

        AlertDialog.Builder dlg = new AlertDialog.Builder(host);
        // Each button gets its own listener class holding this fragment, and those classes decide
        // which action code each button sends.
        dlg.setMessage(message)
           .setPositiveButton(res.getString(R.string.but_consent_yes), new ConsentYesListener(this))
           .setNeutralButton(res.getString(R.string.but_consent_more), new ConsentMoreListener(this))
           .setNegativeButton(res.getString(R.string.but_consent_no), new ConsentNoListener(this));
        return dlg.create();
    }

    @Override
    public void onDetach() {
        observer = null;
        super.onDetach();
    }
}
