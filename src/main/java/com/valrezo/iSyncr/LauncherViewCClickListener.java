package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for the settings.
 */
class LauncherViewCClickListener implements View.OnClickListener
{
	final Launcher launcher;

	LauncherViewCClickListener(final Launcher is)
	{
		launcher = is;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onSettingsClicked(v);
	}
}
