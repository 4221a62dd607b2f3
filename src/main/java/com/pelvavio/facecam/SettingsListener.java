package com.pelvavio.facecam;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Settings in the message dialog: closes it and opens the system's settings page of this app.
 */
public class SettingsListener implements DialogInterface.OnClickListener {
    final MessageDialogFragment fragment;
    final BaseActivity activity;

    public SettingsListener (MessageDialogFragment fragment, BaseActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick (DialogInterface dlg, int which) {
        // Dismissed first, so the dialog is gone when the user comes back.
        fragment.dismiss();
        // The package: URI names this app, so the settings page of this app opens.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
