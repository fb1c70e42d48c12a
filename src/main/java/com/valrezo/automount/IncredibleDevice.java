/*
 * Matches builds named by any entry in models and limits UMS to API levels below 8. It also uses
 * its own tutorial images below API 11.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class IncredibleDevice extends GenericDevice {
	public static final String[] models = {
			"adr6300",
			"adr6400l",
			"PC36100",
			"Sprint APA9292KT",
			"pyramid",
			"Incredible S",
	};

	/**
	 * At API 7 the first test fails and isGingerbreadOrBelow returns true, so the result is true.
	 * At API 8 or above the result is false, so the second test is only reached when it is certain
	 * to pass.
	 */
	@Override
	public boolean isUmsSupported() {
		// Incredibles only support UMS before Froyo
		if (UmsSettings.sdkVersion.floatValue() >= 8.0f) {
			return false;
		} else {
			return UmsSettings.isGingerbreadOrBelow();
		}
	}

	@Override
	public int[] getTutorialImages(final Context context) {
		if (UmsSettings.isHoneycombOrLater()) {
			return resolveImageIds(context, R.array.mtp_tutorial_images);
		} else {
			return resolveImageIds(context, R.array.incredible_tutorial_images);
		}
	}

	public static boolean isIncredibleDevice() {
		return DeviceDetector.matchesAnyDevice(models);
	}
}
