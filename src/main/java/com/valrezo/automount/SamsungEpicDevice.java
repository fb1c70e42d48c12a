/*
 * Describes builds whose model or device name contains "sph-d700". It extends BaseDevice directly,
 * so it sets its own modes: no UMS at all, and MTP from API 8 on. It also supplies tutorial
 * images, finished text and a driver email ending in the samsungaddeum string.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungEpicDevice extends BaseDevice {

    public SamsungEpicDevice() {
        super();
    }

    /**
     * Second test in DeviceDetector, right after IncredibleDevice.
     */
    public static boolean isEpicDevice() {
        return DeviceDetector.matchesDevice("sph-d700");
    }

    @Override
    public boolean isUmsSupported() {
        return false;
    }

    /**
     * sdkVersion is a Float and is unboxed here: API 7 gives false, and API 8 or above gives true.
     * hasMtpMode inherits this value.
     */
    @Override
    public boolean isMtpSupported() {
        return UmsSettings.sdkVersion >= 8.0f;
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

    @Override
    protected String getFinishedText(final Context context) {
        return context.getString(R.string.finished_screen_text);
    }

    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.samsungepicdriverlink);
        final String endText = context.getString(R.string.end_driver_email_text);
        final String addendum = context.getString(R.string.samsungaddeum);
        return new DriverEmail(
                context.getString(R.string.drive_link_subject), beginText + link + endText
                        + addendum);
    }
}
