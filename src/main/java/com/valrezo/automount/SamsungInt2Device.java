/*
 * Describes builds that match any models entry. It uses its own tutorial array below API 11,
 * returns empty finished text and has no driver email.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungInt2Device extends SamsungBaseDevice {
    private static final String[] models = {
            "GT-I9100",
            "GT-I9101",
            "SHW-M250",
            "GT-I9103"
    };

    public SamsungInt2Device() {
        super();
    }

    /**
     * Tried after SamsungOriginalDevice and before SamsungGalaxyTabDevice.
     */
    public static boolean isInt2Device() {
        return DeviceDetector.matchesAnyDevice(models);
    }

    @Override
    public int[] getTutorialImages(final Context context) {
        if (UmsSettings.isHoneycombOrLater()) {
            return resolveImageIds(context, R.array.mtp_tutorial_images);
        } else {
            return resolveImageIds(context,
                    R.array.samsung_galaxy_int_2_tutorial_images);
        }
    }

    @Override
    protected String getFinishedText(final Context context) {
        return "";
    }

    /**
     * Returns null rather than an invalid DriverEmail, so callers must test for null before
     * reading fields.
     */
    @Override
    public DriverEmail getDriverEmail(Context context)
    {
    	return null;
    }
}
