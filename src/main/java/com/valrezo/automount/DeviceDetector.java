/*
 * Identifies the running handset by case-insensitive substring matches against the build's model
 * and device names, and hands out one matching BaseDevice. Each device class supplies a static
 * test that calls matchesDevice or matchesAnyDevice. detectDevice asks those tests in a fixed
 * order, takes the first that passes and falls back to GenericDevice. The result is cached in
 * currentDevice after the first getCurrentDevice call.
 */
package com.valrezo.automount;

import android.os.Build;

public class DeviceDetector {
    /**
     * Parsed from the legacy string form of the API level, as UmsSettings.sdkVersion is.
     */
    public static final Float SDK_VERSION = Float
            .valueOf(Build.VERSION.SDK);
    /**
     * Lowercased once, so matchesName only has to lowercase the search term.
     */
    public static final String MODEL = Build.MODEL.toLowerCase();
    public static final String DEVICE = Build.DEVICE.toLowerCase();

    /**
     * Public and mutable: a value assigned here is returned by getCurrentDevice, and detection
     * does not run.
     */
    public static BaseDevice currentDevice = null;

    public static BaseDevice getCurrentDevice() {
        if (currentDevice == null) {
            currentDevice = detectDevice();
        }
        return currentDevice;
    }

    public static boolean matchesDevice(final String type) {
        return matchesName(type);
    }

    /**
     * Returns on the first hit, and an empty array yields false.
     */
    public static boolean matchesAnyDevice(final String[] types) {
        boolean matchesAny = false;
        for (final String type : types) {
            if (matchesName(type)) {
                matchesAny = true;
                break;
            }
        }
        return matchesAny;
    }

    /**
     * Order matters when two tests could match the same build. IncredibleDevice is tried first and
     * DroidDevice's broad "droid" test comes near the end, so a class earlier in the chain wins.
     */
    private static BaseDevice detectDevice() {
        if (IncredibleDevice.isIncredibleDevice()) {
            return new IncredibleDevice();
        } else if (SamsungEpicDevice.isEpicDevice()) {
            return new SamsungEpicDevice();
        } else if (SamsungFascinateDevice.isFascinateDevice()) {
            return new SamsungFascinateDevice();
        } else if (SamsungContinuumDevice.isContinuumDevice()) {
            return new SamsungContinuumDevice();
        } else if (SamsungCaptivateDevice.isCaptivateDevice()) {
            return new SamsungCaptivateDevice();
        } else if (SamsungVibrantDevice.isVibrantDevice()) {
            return new SamsungVibrantDevice();
        } else if (SamsungOriginalDevice.isOriginalDevice()) {
            return new SamsungOriginalDevice();
        } else if (SamsungInt2Device.isInt2Device()) {
            return new SamsungInt2Device();
        } else if (SamsungGalaxyTabDevice.isGalaxyTabDevice()) {
            return new SamsungGalaxyTabDevice();
        } else if (ApexDevice.isApexDevice()) {
            return new ApexDevice();
        } else if (OptimusG2xDevice.isOptimusG2xDevice()) {
            return new OptimusG2xDevice();
        } else if (OptimusMDevice.isOptimusMDevice()) {
            return new OptimusMDevice();
        } else if (OptimusLDevice.isOptimusLDevice()) {
            return new OptimusLDevice();
        } else if (OptimusTDevice.isOptimusTDevice()) {
            return new OptimusTDevice();
        } else if (OptimusUDevice.isOptimusUDevice()) {
            return new OptimusUDevice();
        } else if (OptimusVDevice.isOptimusVDevice()) {
            return new OptimusVDevice();
        } else if (OptimusRevoDevice.isOptimusRevoDevice()) {
            return new OptimusRevoDevice();
        } else if (VortexDevice.isVortexDevice()) {
            return new VortexDevice();
        } else if (DroidDevice.isDroidDevice()) {
            return new DroidDevice();
        } else if (SamsungT589Device.isT589Device()) {
            return new SamsungT589Device();
        } else {
            return new GenericDevice();
        }
    }

    /**
     * Example: the name "SGH-T959" becomes "sgh-t959" and matches a model such as "sgh-t959v",
     * because contains checks for substrings rather than whole names.
     */
    private static boolean matchesName(final String name) {
        boolean result = false;
        final String lowerName = name.toLowerCase();
        result |= DEVICE.contains(lowerName);
        result |= MODEL.contains(lowerName);
        return result;
    }

}
