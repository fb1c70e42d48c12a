package com.valrezo.iSyncr;

import android.view.View;

class LauncherClickListener implements View.OnClickListener
{
	final Launcher launcher;

	LauncherClickListener(final Launcher is)
	{
		launcher = is;
	}

	@Override
	public void onClick(View v)
	{
		// Passes the clicked view unchanged to the launcher's installation handler.
		launcher.onInstallationClicked(v);
	}
}
