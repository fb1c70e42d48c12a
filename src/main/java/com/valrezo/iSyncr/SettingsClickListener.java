/*
 * Forwards the dashboard's settings button click, with the clicked view, to
 * Launcher.onSettingsClicked.
 */
package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for the settings.
 */
class SettingsClickListener implements View.OnClickListener
{
	final Launcher launcher;

	SettingsClickListener(final Launcher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onSettingsClicked(v);
	}
}
