/*
 * The fallback when no specific test matches, and the parent of most device classes here. It has
 * no MTP, UMS up to API 10, no finished text and no driver email.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public class GenericDevice extends BaseDevice {
    public GenericDevice() {
    }

    @Override
    public boolean isMtpSupported() {
        return false;
    }

    @Override
    public boolean isUmsSupported() {
        return UmsSettings.isGingerbreadOrBelow();
    }

    /**
     * isUmsSupported is virtual, so a subclass can steer the branch taken below API 11. Under this
     * class's own rule, every level below 11 is also at most 10, so it gets the fully supported
     * array.
     */
    @Override
    public int[] getTutorialImages(final Context context) {
        if (UmsSettings.isHoneycombOrLater()) {
            return resolveImageIds(context, R.array.mtp_tutorial_images);
        } else {
            if (isUmsSupported()) {
                return resolveImageIds(context,
                        R.array.fully_supported_tutorial_imageIDs);
            } else {
                return resolveImageIds(context,
                        R.array.not_supported_tutorial_images);
            }
        }
    }

    @Override
    public boolean isBeforeIceCreamSandwich() {
        return VersionUtil.isBeforeIceCreamSandwich();
    }

    @Override
    protected String getFinishedText(final Context context) {
        return "";
    }

    /**
     * Callers get null here, not an invalid DriverEmail.
     */
    @Override
    public DriverEmail getDriverEmail(Context context) {
        return null;
    }
}
