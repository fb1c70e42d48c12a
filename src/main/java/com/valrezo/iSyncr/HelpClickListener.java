/*
 * Forwards the dashboard's help button click, with its view, to Launcher.onHelpClicked.
 */
package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for help.
 */
class HelpClickListener implements View.OnClickListener
{
	final Launcher launcher;

	HelpClickListener(final Launcher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onHelpClicked(v);
	}
}
