/*
 * Dialog button handler that cancels the current dialog and then asks the launcher to show dialog
 * id 10.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class ShowDialogListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	ShowDialogListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		launcher.showDialog(10);
	}
}
