/*
 * Finishes a license check by showing dialog 2 instead of going on to the tutorial.
 */
package com.valrezo.iSyncr;

/**
 * The license could not be checked: dialog 2 says so and closes the dashboard.
 */
class SyncSuccessRunnable extends SyncCompletionRunnable
{
	SyncSuccessRunnable(Launcher launcher)
	{
		super(launcher);
	}

	/**
	 * Called from the inherited run after dialog 1 closes and Launcher.licenseChecking is cleared.
	 */
	@Override
	void goOn()
	{
		launcher.showDialog(2);
	}
}
