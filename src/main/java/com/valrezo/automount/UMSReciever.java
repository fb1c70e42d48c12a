/*
 * Forwards a broadcast to AutoMountService when auto-mount is on. From API 8 it reads the
 * "automountpref" flag that UmsSettings.setAutoMountEnabled stores. Only when that flag is true
 * does it start the service, using an explicit component and copying the broadcast's extras over.
 * Any exception is swallowed without logging.
 */
package com.valrezo.automount;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UMSReciever extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Below API 8 nothing happens here; on those versions setAutoMountEnabled writes to
            // the mount service rather than to the preference.
            if (UmsSettings.isFroyoOrLater()) {
                final SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(context);

                if ((prefs != null)
                        && prefs.getBoolean("automountpref", false)) {
                    final Intent incomingIntent = new Intent(
                            "com.valrezo.automount.incoming");
                    // The component names AutoMountService by its class name inside this app's own
                    // package, so the action string does not need to be matched.
                    incomingIntent.setComponent(new ComponentName(context
                            .getPackageName(),
                            "com.valrezo.automount.AutoMountService"));
                    incomingIntent.putExtras(intent);

                    context.startService(incomingIntent);
                }
            }
        } catch (final Exception ex) {
        }
    }
}
