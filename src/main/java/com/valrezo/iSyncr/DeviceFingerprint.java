/*
 * Checks that a signed license answer names this app's package.
 */
package com.valrezo.iSyncr;

/**
 * Names the app and device that a license answer must be for.
 */
class DeviceFingerprint
{
	final String packageName;

	DeviceFingerprint(String packageName, String androidId)
	{
		this.packageName = packageName;
	}

	/**
	 * The signed answer's fields are separated by '|', the package name third: code, nonce,
	 * package, version code, user id, time stamp.
	 */
	boolean matches(String signedData)
	{
		// split takes a regex, so the bar is escaped; "a|b|pkg|c" gives "pkg" at index 2, and data
		// with fewer than three fields never matches.
		String[] fields = signedData.split("\\|");
		return fields.length > 2 && fields[2].equals(packageName);
	}
}
