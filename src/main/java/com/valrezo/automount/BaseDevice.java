package com.valrezo.automount;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.valrezo.iSyncr.R;

/**
 * Holds per-model capabilities, tutorial images and driver email text. DeviceDetector creates the
 * one instance in use.
 */
public abstract class BaseDevice {

    protected int[] resolveImageIds(final Context context,
            final int resource) {
        final Resources res = context.getResources();
        // The result has one slot per array entry. An entry that is not a resource reference
        // becomes 0.
        final TypedArray array = res.obtainTypedArray(resource);
        final int[] result = new int[array.length()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return result;
    }

    public abstract int[] getTutorialImages(Context context);

    public abstract boolean isMtpSupported();

    public abstract boolean isUmsSupported();

    protected abstract String getFinishedText(Context context);

    public String getFinishedMessage(final Context context) {
        // When the is_mac resource flag is true, the message is empty for every device.
        if (!context.getResources().getBoolean(R.bool.is_mac)) {
            return getFinishedText(context);
        } else {
            return "";
        }
    }

    public abstract DriverEmail getDriverEmail(Context context);

    /**
     * Follows isMtpSupported unless a subclass overrides it, as SamsungContinuumDevice does with
     * false.
     */
    public boolean hasMtpMode() {
        return isMtpSupported();
    }

    public boolean isBeforeIceCreamSandwich() {
        return VersionUtil.isBeforeIceCreamSandwich();
    }

    /**
     * Whether the device maker's own players (Samsung and the stock core player) may be
     * controlled. Only Samsung devices allow it.
     */
    public boolean isSupportedDevice() {
        return false;
    }

    /**
     * Whether the device maker's player service may be bound to read the current track.
     */
    public boolean canBindMediaService() {
        return false;
    }
}
