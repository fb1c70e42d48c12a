/*
 * Dialog button handler that cancels the dialog whichever button was pressed, and does nothing
 * else.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	CancelDialogListener2(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
