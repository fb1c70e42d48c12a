/*
 * Describes builds whose model or device name contains "sgh-t589", the last specific test before
 * the GenericDevice fallback; it uses SamsungTutorialBase images, empty finished text and no
 * driver email.
 */
package com.valrezo.automount;

import android.content.Context;

public class SamsungT589Device extends SamsungTutorialBase {
    private static final String[] models = {
        "SGH-T589"
    };

    public SamsungT589Device() {
        super();
    }

    public static boolean isT589Device() {
        return DeviceDetector.matchesAnyDevice(models);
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
