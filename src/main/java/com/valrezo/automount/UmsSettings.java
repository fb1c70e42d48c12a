/*
 * Holds API-level tests and stores the auto-mount switch. Below API 8 the switch lives in the
 * platform mount service, reached through hidden classes imported directly. From API 8 it is the
 * "automountpref" boolean in default shared preferences, which UMSReciever reads before starting
 * AutoMountService. As an example of the version tests, API 9 counts as Froyo-or-later and
 * Gingerbread-or-below but not Honeycomb-or-later.
 */
package com.valrezo.automount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IMountService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.preference.PreferenceManager;

public class UmsSettings {

    /**
     * A Float parse of the legacy SDK string, so comparisons such as sdkVersion > 7.0f work
     * numerically.
     */
    public static final Float sdkVersion = Float
            .valueOf(Build.VERSION.SDK);
    public static final String model = Build.MODEL;
    public static final String device = Build.DEVICE;

    public static void setAutoMountEnabled(final Context context,
            final boolean enabled) {
        // Any failure reaching the mount service is ignored, which leaves the setting unchanged.
        if (!isFroyoOrLater()) {
            try {
                final IMountService mountService = IMountService.Stub
                        .asInterface(ServiceManager.getService("mount"));
                if (mountService != null) {
                    try {
                        mountService.setAutoStartUms(enabled);
                    } catch (final RemoteException e) {
                    }
                }
            } catch (final Exception ex) {
            }
        } else {
            final SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            final SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("automountpref", enabled);
            // commit writes the value to storage before it returns.
            edit.commit();
        }
    }

    public static boolean isGingerbreadOrBelow() {
        return sdkVersion <= 10.0f;
    }

    public static boolean isAutoMountEnabled(final Context context) {
        if (!isFroyoOrLater()) {
            boolean automountPref = false;
            final IMountService mountService = IMountService.Stub
                    .asInterface(ServiceManager.getService("mount"));
            if (mountService != null) {
                try {
                    automountPref = mountService.getAutoStartUms();
                } catch (final RemoteException e) {
                }
            }
            // Stays false when the service is missing or the call throws RemoteException.
            return automountPref;
        }
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        return prefs.getBoolean("automountpref", false);
    }

    public static boolean isHoneycombOrLater() {
        return sdkVersion >= 11.0f;
    }

    public static boolean isFroyoOrLater() {
        // The test is strictly greater than 7.0, so API 8 is the first level that counts.
        return sdkVersion > 7.0f;
    }

}
