/*
 * Dialog button of NoPlayerFoundActivity that sends the user to a store search, then closes the
 * activity.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store's search for a music player, then closes the activity.
 */
class OkListener implements DialogInterface.OnClickListener
{
	final NoPlayerFoundActivity activity;

	OkListener(NoPlayerFoundActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/search?q=music+player")));
		}
		catch (Exception ignored)
		{
		}
		// Runs even when the store could not be opened, so the activity always closes.
		activity.finish();
	}
}
