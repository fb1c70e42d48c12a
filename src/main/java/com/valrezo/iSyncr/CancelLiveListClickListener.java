/*
 * Negative button of the delete question: it only cancels the dialog, so neither the saved list
 * nor its media playlist changes.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Keeps the live list: the delete question closes.
 */
class CancelLiveListClickListener implements DialogInterface.OnClickListener
{
	final LiveListListActivity activity;

	CancelLiveListClickListener(LiveListListActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
