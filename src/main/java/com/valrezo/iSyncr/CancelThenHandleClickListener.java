/*
 * Only cancels the dialog it belongs to; no e-mail is sent and the Launcher it holds is not
 * called.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Closes the download-link offer without sending anything.
 */
class CancelThenHandleClickListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	CancelThenHandleClickListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
