/*
 * In full-version builds only, sets up a license check for the drive selection activity. It builds
 * a device fingerprint from the package name and the Android ID, then wraps it in a validator. A
 * LicenseChecker is created with the embedded key, stored in the activity's driveListener field
 * and started. Any exception raised along the way is caught and ignored, so the setup simply stops
 * without reporting anything.
 */
package com.valrezo.iSyncr;

import android.provider.Settings;

class LicenseCheckRunnable2
        implements Runnable
{
    /**
     * The app's key for the license answers; LicenseCheckRunnable uses it too.
     */
    static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0VKYPNWIYDHB4TZTHYCzXMDJTAsm4neR/L3NJV5e84OtFL8uCyWwGRskQhdLhb6yevH+HwUV86uifDTcUX9KHbkHiNTPFSl2wLiGCjvqlc5gE7hD8yflEBkJsvEHHd/P/x7F/rBxujN+DL8ejGQ3AvwW6CreHb8eW5ooLjAnoAorzDNC4CWnunDtrJKHpJK/OHlbyie91JbLG3GMkLU6JxSylaCayIJawaoOtGBlLssUd+aOxk1gNQlOy6xSGZtCkzltoV+e8Jm+iAObJtQAxty/MtSco+Erevaxi22pdHWm7ZcjEsEn7ZuhxT167lHLWiUI66raGsOdGzqLgaA9MoVgu1hFJ2LBos/S1JoBJLGrs8fBQBDTTZ";


    /**
     * The first activity supplies resources, the content resolver and the package name. The second
     * is handed to the validator, the checker and checkLicense.
     */
    LicenseCheckRunnable2(SelectDriveActivity selectdriveactivity, SelectDriveActivity selectdriveactivity1)
    {
        super();
        activity = selectdriveactivity;
        activityRef = null;
        activityRef = selectdriveactivity1;
    }

    public void run()
    {
        try
        {
            // The decision comes from a boolean resource, so builds where it is false skip the
            // whole check.
            if(activity.getResources().getBoolean(R.bool.is_full_version))
            {
                String s = Settings.Secure.getString(activity.getContentResolver(), "android_id");
                DeviceFingerprint devicefingerprint = new DeviceFingerprint(activity.getPackageName(), s);
                LicenseValidator licensevalidator = new LicenseValidator(activityRef, devicefingerprint);
                activity.driveListener = new LicenseChecker(activityRef, licensevalidator, PUBLIC_KEY);
                activity.driveListener.checkLicense(activityRef);
            }
        }
        catch(Exception exception)
        {
        }
    }

    final SelectDriveActivity activity;
    SelectDriveActivity activityRef;
}
