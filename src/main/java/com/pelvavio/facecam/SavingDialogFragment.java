/*
 * Shows a progress dialog with a saving message under the tag "dlgProgress". It has no way of
 * closing itself, so it stays until other code dismisses it, for example
 * BaseActivity.dismissDialog with that tag.
 */
package com.pelvavio.facecam;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * While the camera saves the image file, shows a progress dialog.
 */
public class SavingDialogFragment extends DialogFragment {
    public static void showSaving (BaseActivity host) {
        SavingDialogFragment saveDlg = new SavingDialogFragment();
        saveDlg.show(host.getFragmentManager(), "dlgProgress");
    }

    @Override
    public Dialog onCreateDialog (Bundle state) {
        final Activity host = this.getActivity();
        final Resources res = host.getResources();

        ProgressDialog progDlg = new ProgressDialog(host);
        progDlg.setMessage(res.getString(R.string.msg_saving));
        // The back key cannot close it, so it goes away only when it is dismissed by its tag.
        progDlg.setCancelable(false);

        return progDlg;
    }
}
