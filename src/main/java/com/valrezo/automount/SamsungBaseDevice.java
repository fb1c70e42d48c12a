/*
 * Gives every Samsung model the same answers: supported, allowed to bind the media service, and
 * the transfer modes chosen by platform level, so a level within both ranges gets both modes.
 */
package com.valrezo.automount;

/**
 * Base of the Samsung models. They share USB mass storage up to Gingerbread, MTP from Froyo on,
 * and the Samsung player, which the app may control and bind to. Tutorial images, finished text
 * and driver e-mail stay with the subclasses.
 */
public abstract class SamsungBaseDevice extends BaseDevice {
    public SamsungBaseDevice() {
        super();
    }

    @Override
    public boolean isUmsSupported() {
        return UmsSettings.isGingerbreadOrBelow();
    }

    @Override
    public boolean isMtpSupported() {
        // sdkVersion is compared as a float: 8.0 passes, 7.0 does not.
        return UmsSettings.sdkVersion >= 8.0f;
    }

    @Override
    public boolean isSupportedDevice() {
        return true;
    }

    @Override
    public boolean canBindMediaService() {
        return true;
    }
}
