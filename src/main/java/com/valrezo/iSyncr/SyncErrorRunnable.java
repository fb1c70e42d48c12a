/*
 * Finishes a license check by showing dialog 3 instead of going on to the tutorial.
 */
package com.valrezo.iSyncr;

/**
 * The license was refused: dialog 3 says so and closes the dashboard.
 */
class SyncErrorRunnable extends SyncCompletionRunnable
{
	SyncErrorRunnable(Launcher launcher)
	{
		super(launcher);
	}

	/**
	 * The inherited run has already closed dialog 1 and cleared the flag before this runs.
	 */
	@Override
	void goOn()
	{
		launcher.showDialog(3);
	}
}
