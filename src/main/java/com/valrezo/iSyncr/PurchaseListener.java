/*
 * SelectDriveActivity's dialog button that opens the app's store page with an ACTION_VIEW intent
 * built from the package name.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, where it can be bought.
 */
class PurchaseListener implements DialogInterface.OnClickListener
{
	final SelectDriveActivity activity;

	PurchaseListener(SelectDriveActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// A failure to start the activity is swallowed, so the click may do nothing.
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id=" + activity.getPackageName())));
		}
		catch (Exception ignored)
		{
		}
	}
}
