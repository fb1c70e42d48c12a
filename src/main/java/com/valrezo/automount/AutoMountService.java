package com.valrezo.automount;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Method;

import reflection.MethodInvoker;

/**
 * Turns USB mass storage on through the hidden mount service, which is reached only by reflection.
 * UMSReciever starts it when the automount preference is set.
 */
public class AutoMountService extends IntentService {
    public AutoMountService() {
        super("AutoMount");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            // Get the mount service
            final Class<?> c = Class.forName("android.os.ServiceManager");
            // ServiceManager is hidden API, so it is looked up by name. A missing class or method
            // throws and ends in the catch below.
            final Method m = c.getDeclaredMethod("getService", String.class);

            // Load the service to a binder
            final IBinder iMount = (IBinder) MethodInvoker.invoke(m, c, new Object[]{"mount"});

            // Now convert the interface to mount service
            final Class<?> ms = Class.forName("android.os.storage.IMountService");
            final Class<?>[] dc = ms.getDeclaredClasses();
            // Our stubs
            Class<?> instance = null;
            // Look for the Stub inner class; the last match wins
            for (final Class<?> innerclass : dc) {
                final String name = innerclass.getName();
                if ((name != null) && name.contains("Stub")) {
                    instance = innerclass;
                }
            }

            // With no Stub class found, the service does nothing and logs nothing.
            if (instance != null) {
                final Method m1 = instance.getDeclaredMethod("asInterface",
                        IBinder.class);
                final Object mountService = MethodInvoker.invoke(m1, instance, new Object[]{iMount});

                final Method gU = ms.getDeclaredMethod("isUsbMassStorageEnabled");
                final Boolean isUms = (Boolean) MethodInvoker.invoke(gU, mountService, new Object[0]);

                // If the invoke yields null, unboxing throws NullPointerException, which is caught
                // below.
                if (!isUms) {
                    final Method sU = ms.getDeclaredMethod(
                            "setUsbMassStorageEnabled", Boolean.TYPE);
                    // This runs only when storage is off, so a repeated broadcast makes no second
                    // call.
                    MethodInvoker.invoke(sU, mountService, new Object[]{true});
                }
            }
        } catch (final Exception ex) {
            // Every failure ends here and is written only when Logger has logging enabled.
            Logger.logException(ex);
        }
    }
}
