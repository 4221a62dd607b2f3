/*
 * Shows a prompt to rate the app, with the app name formatted into a message template, and three
 * buttons whose listeners each hold this fragment. While the fragment is attached, the host
 * activity is stored as a RateListener, and onDetach clears it. The fragment is added under the
 * tag "dlgRate".
 */
package com.pelvavio.facecam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Dialog that asks the user to rate the app.
 */
public class RateDialogFragment extends DialogFragment {
    RateListener observer;

    public static void showRateDialog(BaseActivity host) {
        RateDialogFragment rateDlg = new RateDialogFragment();
        rateDlg.show(host.getFragmentManager(), "dlgRate");
    }

    @Override
    public void onAttach (Activity host) {
        super.onAttach(host);

        try {
            // The host must implement RateListener, or attaching fails with a ClassCastException.
            observer = (RateListener) host;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement RateDialog.Observer");
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle state) {
        Activity host = this.getActivity();
        final Resources res = host.getResources();

        String msgFormat = res.getString(R.string.msg_rate_fmt);
        // The app name fills the first placeholder of msg_rate_fmt. String.format ignores extra
        // arguments, so a template without a placeholder is shown unchanged.
        String message = String.format(msgFormat, res.getString(R.string.app_name));

        AlertDialog.Builder dlg = new AlertDialog.Builder(host);
        dlg.setMessage(message)
           .setCancelable(true)
           .setPositiveButton(res.getString(R.string.ok), new RatePositiveListener(this))
           .setNeutralButton(res.getString(R.string.never), new RateNeverListener(this))
           .setNegativeButton(res.getString(R.string.not_now), new RateLaterListener(this));
        return dlg.create();
    }

    @Override
    public void onDetach() {
        // Dropping the host reference on detach keeps the fragment from holding an activity that
        // is gone.
        observer = null;
        super.onDetach();
    }
}
