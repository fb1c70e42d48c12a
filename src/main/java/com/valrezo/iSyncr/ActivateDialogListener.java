package com.valrezo.iSyncr;

import android.content.DialogInterface;

import com.valrezo.mediaWidget.MediaButtonHelper;

class ActivateDialogListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	ActivateDialogListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Marked as asked before the dialog is cancelled, whatever button was pressed.
		MediaButtonHelper.markAskedAboutRemovingPcLite(launcher);
		dialog.cancel();
	}
}
