/*
 * Negative button of the offer to add the example lists: it dismisses the dialog, so the saved
 * lists stay as they are.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Closes the offer to add the example lists.
 */
class DismissLiveListClickListener implements DialogInterface.OnClickListener
{
	final LiveListListActivity activity;

	DismissLiveListClickListener(LiveListListActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
