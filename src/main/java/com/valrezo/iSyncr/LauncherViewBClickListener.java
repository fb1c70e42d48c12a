package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for the live lists.
 */
class LauncherViewBClickListener implements View.OnClickListener
{
	final Launcher launcher;

	LauncherViewBClickListener(final Launcher is)
	{
		launcher = is;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onPlaylistsClicked(v);
	}
}
