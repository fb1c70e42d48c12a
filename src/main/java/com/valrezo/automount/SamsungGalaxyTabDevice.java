/*
 * Describes builds that match any of the seven models entries. It replaces SamsungTutorialBase's
 * images with the Epic array and has no finished text or driver email.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungGalaxyTabDevice extends SamsungTutorialBase {
    private static final String[] models = {
            "GT-P1000", "SHW-M180", "SCH-I800", "SGH-T849", "SPH-P100", "SMT-i9100",
            "SC-01C"
    };

    public SamsungGalaxyTabDevice() {
        super();
    }

    /**
     * Checked after the Int2 test and before ApexDevice.
     */
    public static boolean isGalaxyTabDevice() {
        return DeviceDetector.matchesAnyDevice(models);
    }

    @Override
    public int[] getTutorialImages(final Context context) {
        if (UmsSettings.isHoneycombOrLater()) {
            return resolveImageIds(context, R.array.mtp_tutorial_images);
        } else {
            return resolveImageIds(context,
                    R.array.samsung_galaxy_epic_tutorial_images);
        }
    }

    /**
     * Because this is empty, getFinishedMessage returns an empty string whether or not is_mac is
     * set.
     */
    @Override
    protected String getFinishedText(final Context context) {
        return "";
    }

    @Override
    public DriverEmail getDriverEmail(Context context)
    {
    	return null;
    }
}
