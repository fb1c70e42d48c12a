/*
 * Describes devices whose model contains "droid". It extends BaseDevice directly, supports neither
 * MTP nor UMS, uses its own tutorial images below API 11 and sends a driver email without an
 * addendum.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class DroidDevice extends BaseDevice {
    public DroidDevice() {
    }

    /**
     * Only MODEL is tested, never DEVICE, and a substring is enough, so a model such as "droid x"
     * passes. DeviceDetector asks this after every test except the T589 one.
     */
    public static boolean isDroidDevice() {
        // Excludes the original Droid
        return (DeviceDetector.MODEL.contains("droid") && !DeviceDetector.MODEL
                .equalsIgnoreCase("droid"));
    }

    @Override
    public int[] getTutorialImages(final Context context) {
        if (UmsSettings.isHoneycombOrLater()) {
            return resolveImageIds(context, R.array.mtp_tutorial_images);
        } else {
            return resolveImageIds(context, R.array.droidx_tutorial_images);
        }
    }

    @Override
    public boolean isMtpSupported() {
        return false;
    }

    @Override
    public boolean isUmsSupported() {
        return false;
    }

    @Override
    protected String getFinishedText(final Context context) {
        return context.getString(R.string.finished_screen_text);
    }

    /**
     * The body is just beginText, the newdroiddriverlink string and endText, with no addendum.
     */
    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.newdroiddriverlink);
        final String endText = context.getString(R.string.end_driver_email_text);
        return new DriverEmail(
                context.getString(R.string.drive_link_subject), beginText + link
                + endText);
    }
}
