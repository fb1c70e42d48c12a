/*
 * Button handler that only calls Launcher.openMarketPage and leaves the dialog alone.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Opens the app's store page, where it can be rated.
 */
class RetryClickListener implements DialogInterface.OnClickListener
{
	final Launcher launcher;

	RetryClickListener(final Launcher l)
	{
		launcher = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		launcher.openMarketPage();
	}
}
