/*
 * Describes builds that match any models entry. It supplies a driver email, finished-screen text
 * and its own tutorial array below API 11.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class SamsungFascinateDevice extends SamsungBaseDevice {
    /**
     * The entries mix cases, as in "sch-i500" and "SCH-I510"; matching lowercases them, so case
     * has no effect.
     */
    private static final String[] models = {
            "sch-i500",
            "SCH-I510",
            "SCH-I559"
    };

    public SamsungFascinateDevice() {
        super();
    }

    /**
     * Tried after the Epic test and before the Continuum test, which reuses this class's tutorial
     * array.
     */
    public static boolean isFascinateDevice() {
        return DeviceDetector.matchesAnyDevice(models);
    }

    /**
     * The body is beginText, samsungfascinatedriverlink, endText and samsungaddeum, with no
     * separators.
     */
    @Override
    public DriverEmail getDriverEmail(final Context context) {
        final String beginText = context
                .getString(R.string.begin_driver_email_text);
        final String link = context.getString(R.string.samsungfascinatedriverlink);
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
     * resolveImageIds maps the chosen array to resource ids, using 0 for any entry that is not a
     * resource.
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
}
