/*
 * Describes builds that match any models entry. It takes its tutorial images from
 * SamsungTutorialBase and adds a driver email and finished-screen text.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungCaptivateDevice extends SamsungTutorialBase {
    /**
     * Private, so only isCaptivateDevice reads this list.
     */
    private static final String[] models = {
            "SGH-I897",
            "SGH-I896",
            "SGH-I997"
    };

    public SamsungCaptivateDevice() {
        super();
    }

    /**
     * DeviceDetector asks this after the Continuum test and before the Vibrant test.
     */
    public static boolean isCaptivateDevice() {
        return DeviceDetector.matchesAnyDevice(models);
    }

    /**
     * The body joins beginText, samsungcaptivatedriverlink, endText and samsungaddeum directly.
     */
    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.samsungcaptivatedriverlink);
        final String endText = context.getString(R.string.end_driver_email_text);
        final String addendum = context.getString(R.string.samsungaddeum);
        return new DriverEmail(
                context.getString(R.string.drive_link_subject), beginText + link + endText
                        + addendum);
    }

    /**
     * Shown through getFinishedMessage unless is_mac is true.
     */
    @Override
    protected String getFinishedText(final Context context) {
        return context.getString(R.string.finished_screen_text);
    }
}
