package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for the music player.
 */
class LauncherViewEClickListener implements View.OnClickListener
{
	final Launcher launcher;

	LauncherViewEClickListener(final Launcher is)
	{
		launcher = is;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onMusicClicked(v);
	}
}
