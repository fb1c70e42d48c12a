/*
 * Describes builds whose model or device name contains "VS910". It keeps GenericDevice's mode and
 * tutorial rules and supplies its own driver email and finished text.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class OptimusRevoDevice extends GenericDevice {

    public OptimusRevoDevice() {
        super();
    }

    /**
     * Checked after OptimusVDevice and before VortexDevice in DeviceDetector.
     */
    public static boolean isOptimusRevoDevice() {
        return DeviceDetector.matchesDevice("VS910");
    }

    /**
     * The body joins beginText, optimusrevodriverlink, endText and lgaddeum with nothing inserted
     * between them.
     */
    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.optimusrevodriverlink);
        final String endText = context.getString(R.string.end_driver_email_text);
        final String addendum = context.getString(R.string.lgaddeum);
        return new DriverEmail(
                context.getString(R.string.drive_link_subject), beginText + link
                + endText + addendum);
    }

    /**
     * getFinishedMessage returns this unless the is_mac boolean resource is true.
     */
    @Override
    protected String getFinishedText(final Context context) {
        return context.getString(R.string.finished_screen_text);
    }
}
