/*
 * Describes builds that match any of the three models entries. It keeps GenericDevice's rules and
 * adds a driver email and finished-screen text.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class OptimusG2xDevice extends GenericDevice {

    /**
     * Each entry is matched case-insensitively as a substring of the build's model or device name.
     */
    public static final String[] models = {
            "P999",
            "P990",
            "SU660"
    };

    public OptimusG2xDevice() {
        super();
    }

    public static boolean isOptimusG2xDevice() {
        return DeviceDetector.matchesAnyDevice(models);
    }

    /**
     * The body joins beginText, the optimusg2xdriverlink string, endText and the lgaddeum string
     * with no separator between them.
     */
    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.optimusg2xdriverlink);
        final String endText = context.getString(R.string.end_driver_email_text);
        final String addendum = context.getString(R.string.lgaddeum);
        return new DriverEmail(
                context.getString(R.string.drive_link_subject), beginText + link
                + endText + addendum);
    }

    /**
     * BaseDevice.getFinishedMessage shows this text unless the is_mac boolean resource is true.
     */
    @Override
    protected String getFinishedText(final Context context) {
        return context.getString(R.string.finished_screen_text);
    }

}
