/*
 * Decides a license answer by three checks that must all hold.
 */
package com.valrezo.iSyncr;

import android.content.Context;

/**
 * The license policy: only a LICENSED answer, signed for this app, allows it.
 */
class LicenseValidator
{
	static final int LICENSED = 0;

	private final DeviceFingerprint fingerprint;

	LicenseValidator(Context context, DeviceFingerprint fingerprint)
	{
		this.fingerprint = fingerprint;
	}

	/**
	 * signedData is the answer's signed text, already checked against the app's key; it is null
	 * when there is none or it did not verify.
	 */
	boolean allows(int responseCode, String signedData)
	{
		// For example, code 0 with verified data whose third field is this package allows; code 0
		// with null data, or any other code, refuses.
		return responseCode == LICENSED && signedData != null && fingerprint.matches(signedData);
	}
}
