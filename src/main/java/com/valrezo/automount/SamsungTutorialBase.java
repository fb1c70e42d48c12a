/*
 * Shared tutorial-image choice for SamsungCaptivateDevice, SamsungVibrantDevice and
 * SamsungT589Device: the MTP array from API 11, and samsung_galaxy_type1_tutorial_images below it.
 */
package com.valrezo.automount;

import android.content.Context;

import com.valrezo.iSyncr.R;

public abstract class SamsungTutorialBase extends SamsungBaseDevice {
    public SamsungTutorialBase() {
        super();
    }

    @Override
    public int[] getTutorialImages(final Context context) {
        if (UmsSettings.isHoneycombOrLater()) {
            return resolveImageIds(context, R.array.mtp_tutorial_images);
        } else {
            return resolveImageIds(context,
                    R.array.samsung_galaxy_type1_tutorial_images);
        }
    }

}
