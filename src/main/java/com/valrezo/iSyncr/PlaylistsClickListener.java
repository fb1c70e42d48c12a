/*
 * Forwards the dashboard's live-list button click, with its view, to Launcher.onPlaylistsClicked.
 */
package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for the live lists.
 */
class PlaylistsClickListener implements View.OnClickListener
{
	final Launcher launcher;

	PlaylistsClickListener(final Launcher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onPlaylistsClicked(v);
	}
}
