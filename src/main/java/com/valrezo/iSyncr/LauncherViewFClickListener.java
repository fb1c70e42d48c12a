package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for rating the app.
 */
class LauncherViewFClickListener implements View.OnClickListener
{
	final Launcher launcher;

	LauncherViewFClickListener(final Launcher is)
	{
		launcher = is;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onRateClicked(v);
	}
}
