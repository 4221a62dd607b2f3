/*
 * Builds a single-message alert dialog whose text and flags travel in the fragment's argument
 * Bundle, so onCreateDialog can read them back even after the fragment is recreated.
 */
package com.pelvavio.facecam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Simple dialog to show a text message.
 */
public class MessageDialogFragment extends DialogFragment
{
	public static MessageDialogFragment create(String msg)
	{
		return create(msg, 0);
	}
	
	public static MessageDialogFragment create(String msg, int flags)
	{
		MessageDialogFragment dlg = new MessageDialogFragment();

		Bundle args = new Bundle();
		args.putString("message", msg);
		args.putInt("flags", flags);
		dlg.setArguments(args);
		
		return dlg;
	}
	
	@Override
	public Dialog onCreateDialog (Bundle savedInstanceState)
	{
		// The host must be a BaseActivity, or this cast throws.
		BaseActivity context = (BaseActivity) getActivity();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
											.setMessage(getArguments().getString("message"))
											.setPositiveButton(R.string.dismiss, new DismissListener(this, context));
		
		// Bit 1 of flags adds a settings button. For example, flags 1 or 3 add it and 2 does not,
		// while create(msg) passes 0.
		if ((getArguments().getInt("flags") & 1) != 0)
		{
			builder.setNeutralButton(R.string.settings, new SettingsListener(this, context));
		}
		return builder.create();
	}
}
