/*
 * Finishes a license check. run does the shared cleanup (closing progress dialog 1 and clearing
 * the static Launcher.licenseChecking flag), then calls goOn, which subclasses override to choose
 * what comes next.
 */
package com.valrezo.iSyncr;

/**
 * Ends the license check on the main thread: closes progress dialog 1, clears
 * Launcher.licenseChecking and goes on with the answer. The license allows the app: on to the
 * tutorial if it was never played.
 */
class SyncCompletionRunnable implements Runnable
{
	final Launcher launcher;

	SyncCompletionRunnable(Launcher launcher)
	{
		this.launcher = launcher;
	}

	/**
	 * Cleanup always comes before goOn, so every outcome closes dialog 1 and clears the flag,
	 * whichever subclass runs.
	 */
	public void run()
	{
		launcher.dismissDialog(1);
		Launcher.licenseChecking = false;
		goOn();
	}

	/**
	 * Default outcome. SyncErrorRunnable and SyncSuccessRunnable replace it with their own
	 * dialogs.
	 */
	void goOn()
	{
		launcher.showTutorialIfNeeded();
	}
}
