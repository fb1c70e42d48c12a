package com.valrezo.iSyncr;

/**
 * Process-wide state of the dashboard.
 */
public class AppState
{
	/**
	 * Set to go straight to the store page when the rate button is pressed.
	 */
	public static boolean skipRatingPrompt = false;

	/**
	 * The installation checksum, read by Launcher from R.raw.checksum; ExecutableInstaller writes it
	 * into the license file.
	 */
	public static byte[] checksum = null;
}
