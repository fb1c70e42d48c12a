package com.valrezo.iSyncr;

/**
 * Receives the answer of a license check made by LicenseChecker, on the main thread.
 */
public interface DriveSelectionListener
{
	/**
	 * The license allows the app.
	 */
	void onTrialEnded();

	/**
	 * The check could not be made; code tells why.
	 */
	void onLicenseStatus(int code);

	/**
	 * The license server refused the app.
	 */
	void onTrialStarted();
}
