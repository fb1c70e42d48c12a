/*
 * Builds a LicenseChecker for the app's package and starts its check.
 */
package com.valrezo.iSyncr;

import android.provider.Settings;

/**
 * The dashboard's license check, run off the main thread: the checker is kept in
 * launcher.backgroundTask so that onDestroy can cancel it, and the answer goes to listener.
 */
class LicenseCheckRunnable implements Runnable
{
	final Launcher launcher;
	final Launcher listener;

	LicenseCheckRunnable(Launcher launcher, Launcher listener)
	{
		this.launcher = launcher;
		this.listener = listener;
	}

	public void run()
	{
		try
		{
			// The Android ID is read from the secure settings and passed to DeviceFingerprint
			// along with the package name.
			String androidId = Settings.Secure.getString(launcher.getContentResolver(), "android_id");
			DeviceFingerprint fingerprint = new DeviceFingerprint(launcher.getPackageName(), androidId);
			// listener serves both as the Context the checker binds through and as the target of
			// its answer.
			launcher.backgroundTask = new LicenseChecker(listener, new LicenseValidator(listener, fingerprint),
					LicenseCheckRunnable2.PUBLIC_KEY);
			// If anything here throws, the exception is swallowed and the listener gets no answer
			// at all.
			launcher.backgroundTask.checkLicense(listener);
		}
		catch (Exception ignored)
		{
		}
	}
}
