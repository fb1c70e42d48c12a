/*
 * A dialog button handler that cancels the dialog and then finishes the owning activity, whichever
 * button was pressed.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

class NoPlayerCancelListener implements DialogInterface.OnClickListener 
{
	final NoPlayerFoundActivity activity;

	NoPlayerCancelListener(NoPlayerFoundActivity activity) 
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.cancel();
		activity.finish();
	}
}
