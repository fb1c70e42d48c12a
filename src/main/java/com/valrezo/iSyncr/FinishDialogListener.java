/*
 * Dialog button handler that finishes the launcher activity and then cancels the dialog, for any
 * button.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	FinishDialogListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		launcher.finish();
		dialog.cancel();
	}
}
