/*
 * Copies the example lists over the saved file, then reloads the activity's rows.
 */
package com.valrezo.iSyncr;

import android.content.DialogInterface;

/**
 * Adds the example live lists and shows them.
 */
class ResetLiveListsClickListener implements DialogInterface.OnClickListener
{
	final LiveListListActivity activity;

	ResetLiveListsClickListener(LiveListListActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			LiveListStore.addExamples(activity);
		}
		catch (Exception ignored)
		{
		}
		// The reload runs even when copying failed, so the screen shows whatever is saved.
		activity.reloadPlaylists();
	}
}
