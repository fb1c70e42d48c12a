/*
 * Click handler that calls Launcher.openLauncher with the syncer and then finishes the syncer; an
 * exception in the open skips finish.
 */
package com.valrezo.iSyncr;

import android.view.View;

class LaunchClickListener implements View.OnClickListener
{
	final ITunesSyncr syncr;

	LaunchClickListener(final ITunesSyncr is)
	{
		syncr = is;
	}

	@Override
	public void onClick(View arg0)
	{
		try
		{
			Launcher.openLauncher(syncr);
			syncr.finish();
		}
		catch (Exception ignored)
		{
		}
	}
}
