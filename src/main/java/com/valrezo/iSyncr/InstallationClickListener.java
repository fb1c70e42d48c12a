/*
 * Dashboard click listener for installation; it keeps only the Launcher it was given and hands
 * every click to it.
 */
package com.valrezo.iSyncr;

import android.view.View;

class InstallationClickListener implements View.OnClickListener
{
	final Launcher launcher;

	InstallationClickListener(final Launcher launcher)
	{
		this.launcher = launcher;
	}

	@Override
	public void onClick(View v)
	{
		// Passes the clicked view unchanged to the launcher's installation handler.
		launcher.onInstallationClicked(v);
	}
}
