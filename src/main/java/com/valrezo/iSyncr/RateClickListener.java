/*
 * Forwards the dashboard's rate button click, with its view, to Launcher.onRateClicked.
 */
package com.valrezo.iSyncr;

import android.view.View;

/**
 * Dashboard button for rating the app.
 */
class RateClickListener implements View.OnClickListener
{
	final Launcher launcher;

	RateClickListener(final Launcher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onClick(View v)
	{
		launcher.onRateClicked(v);
	}
}
