/*
 * Finishing the Launcher activity is the button's whole action; the dialog itself is not touched.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Closes the dashboard.
 */
class ExitClickListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	ExitClickListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		launcher.finish();
	}
}
