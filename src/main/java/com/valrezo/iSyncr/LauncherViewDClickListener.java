package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for help.
 */
class LauncherViewDClickListener implements View.OnClickListener
{
	final Launcher launcher;

	LauncherViewDClickListener(final Launcher is)
	{
		launcher = is;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onHelpClicked(v);
	}
}
