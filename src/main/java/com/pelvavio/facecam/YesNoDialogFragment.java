/*
 * Confirmation dialog with yes and no buttons, whose message resource id travels in the fragment
 * arguments. The host activity is cast to DeleteListener on attach and released on detach.
 * Cancelling the dialog reports onDeleteConfirmed(false) to the host.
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
 * Dialog where the user has to confirm a decision.
 */
public class YesNoDialogFragment extends DialogFragment {
    DeleteListener observer;

    /**
     * Registered under the tag "dlgYesNo". The message id lives in the arguments, so it survives
     * when the fragment is recreated.
     */
    public static void showYesNo(BaseActivity host, int messageResId) {
        YesNoDialogFragment yesNo = new YesNoDialogFragment();
        Bundle args = new Bundle();
        args.putInt("messageResId", messageResId);
        yesNo.setArguments(args);
        yesNo.show(host.getFragmentManager(), "dlgYesNo");
    }

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);

        try {
            // The host must implement DeleteListener, or attaching fails with a
            // ClassCastException.
            observer = (DeleteListener) host;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement YesNoDialog.Observer");
        }
    }

    @Override
    public void onCancel(DialogInterface dlg) {
        super.onCancel(dlg);
        // Closing with the back key or a touch outside counts as a refusal, so the host receives
        // false.
        observer.onDeleteConfirmed(false);
    }

    @Override
    public Dialog onCreateDialog (Bundle state) {
        Activity host = this.getActivity();
        final Resources res = host.getResources();

        // The id comes from showYesNo; an id that is not a string resource makes getString throw
        // Resources.NotFoundException.
        String message = res.getString(getArguments().getInt("messageResId"));
        AlertDialog.Builder dlg = new AlertDialog.Builder(host);
        dlg.setMessage(message)
           .setPositiveButton(res.getString(R.string.yes), new YesListener(this))
           .setNegativeButton(res.getString(R.string.no), new NoListener(this));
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
