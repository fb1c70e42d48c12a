/*
 * Dialog button handler that cancels the dialog for any button and takes no other action.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	DismissDialogListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
