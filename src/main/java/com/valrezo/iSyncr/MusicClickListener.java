/*
 * Forwards the dashboard's music button click, with its view, to Launcher.onMusicClicked.
 */
package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for the music player.
 */
class MusicClickListener implements View.OnClickListener
{
	final Launcher launcher;

	MusicClickListener(final Launcher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onMusicClicked(v);
	}
}
