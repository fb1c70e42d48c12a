/*
 * Describes builds whose model or device name contains "sch-i400". It supplies a driver email and
 * finished text, uses the Fascinate tutorial array below API 11, and forces its MTP mode off.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungContinuumDevice extends SamsungBaseDevice {

    public SamsungContinuumDevice() {
        super();
    }

    /**
     * Fourth test in DeviceDetector, after the Incredible, Epic and Fascinate tests.
     */
    public static boolean isContinuumDevice() {
        return DeviceDetector.matchesDevice("sch-i400");
    }

    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.samsungcontinuumdriverlink);
        final String endText = context.getString(R.string.end_driver_email_text);
        final String addendum = context.getString(R.string.samsungaddeum);
        return new DriverEmail(
                context.getString(R.string.drive_link_subject), beginText + link + endText
                        + addendum);
    }

    @Override
    protected String getFinishedText(final Context context) {
        return context.getString(R.string.finished_screen_text);
    }

    /**
     * Below API 11 it reuses samsung_galaxy_fascinate_tutorial_images instead of an array of its
     * own; API 11 and above get mtp_tutorial_images.
     */
    @Override
    public int[] getTutorialImages(final Context context) {
        if (UmsSettings.isHoneycombOrLater()) {
            return resolveImageIds(context, R.array.mtp_tutorial_images);
        } else {
            return resolveImageIds(context,
                    R.array.samsung_galaxy_fascinate_tutorial_images);
        }
    }

    /**
     * Returns false whatever isMtpSupported reports, overriding BaseDevice's rule that hasMtpMode
     * mirrors isMtpSupported.
     */
    @Override
    public boolean hasMtpMode() {
        return false;
    }
}
