/*
 * Describes builds that match any of the fourteen models entries. It uses its own tutorial array
 * below API 11, returns empty finished text and has no driver email.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungOriginalDevice extends SamsungBaseDevice {
    /**
     * Mixed-case entries such as "SCH-i909" and "gt-i5510" still match, because matchesName
     * lowercases the term.
     */
    private static final String[] models = {
            "GT-I9003", "GT-I9000", "SHW-M190S", "SCH-i909", "SC-02B", "SCH-R910",
            "SHW-M130", "SHW-M110", "GT-I9010", "gt-i5510", "SCH-R915", "SCH-i569",
            "SHW-M135K", "SHW-M290S"
    };

    public SamsungOriginalDevice() {
        super();
    }

    /**
     * Runs after the Vibrant test and before the Int2 test in DeviceDetector.
     */
    public static boolean isOriginalDevice() {
        return DeviceDetector.matchesAnyDevice(models);
    }

    @Override
    public int[] getTutorialImages(final Context context) {
        if (UmsSettings.isHoneycombOrLater()) {
            return resolveImageIds(context, R.array.mtp_tutorial_images);
        } else {
            return resolveImageIds(context,
                    R.array.samsung_galaxy_original_tutorial_images);
        }
    }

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
