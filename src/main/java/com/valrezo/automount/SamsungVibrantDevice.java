/*
 * Describes builds whose model or device name contains "sgh-t959". It takes SamsungTutorialBase's
 * images and adds a driver email and finished-screen text.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungVibrantDevice extends SamsungTutorialBase {
    public SamsungVibrantDevice() {
        super();
    }

    /**
     * Tried after the Captivate test and before the Original test.
     */
    public static boolean isVibrantDevice() {
        return DeviceDetector.matchesDevice("SGH-T959");
    }

    /**
     * The body joins beginText, samsungvibrantdriverlink, endText and samsungaddeum with nothing
     * between them.
     */
    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.samsungvibrantdriverlink);
        final String endText = context.getString(R.string.end_driver_email_text);
        final String addendum = context.getString(R.string.samsungaddeum);
        return new DriverEmail(
                context.getString(R.string.drive_link_subject), beginText + link + endText
                        + addendum);
    }

    /**
     * Shown by getFinishedMessage unless the is_mac boolean resource is true.
     */
    @Override
    protected String getFinishedText(final Context context) {
        return context.getString(R.string.finished_screen_text);
    }
}
