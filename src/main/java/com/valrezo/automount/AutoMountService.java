/*
 * Turns on USB mass storage through the platform's hidden mount service, reached entirely by
 * reflection. UMSReciever starts it with an explicit intent, but the intent's action and extras
 * are never read here. The worker fetches the "mount" binder, wraps it with the Stub's asInterface
 * and enables mass storage only when the service reports it is off. Any failure along the way goes
 * to Logger.logException, and the request is dropped.
 */
package com.valrezo.automount;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import java.lang.reflect.Method;

public class AutoMountService extends IntentService {
    public AutoMountService() {
        super("AutoMount");
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            // Get the mount service
            final Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            // getService is static, so the object passed to invoke below is not used.
            final Method getService = serviceManager.getDeclaredMethod("getService", String.class);

            // Load the service to a binder
            final IBinder iMount = (IBinder) getService.invoke(serviceManager, "mount");

            // Now convert the interface to mount service
            final Class<?> mountServiceClass = Class.forName("android.os.storage.IMountService");
            final Class<?>[] innerClasses = mountServiceClass.getDeclaredClasses();
            // Our stubs
            Class<?> stubClass = null;
            // Look for the Stub inner class; the last match wins
            for (final Class<?> innerclass : innerClasses) {
                final String name = innerclass.getName();
                if ((name != null) && name.contains("Stub")) {
                    stubClass = innerclass;
                }
            }

            if (stubClass != null) {
                final Method asInterface = stubClass.getDeclaredMethod("asInterface",
                        IBinder.class);
                final Object mountService = asInterface.invoke(stubClass, iMount);

                final Method isUmsEnabled = mountServiceClass.getDeclaredMethod("isUsbMassStorageEnabled");
                final Boolean isUms = (Boolean) isUmsEnabled.invoke(mountService);

                // If mass storage is already on, nothing more is sent to the service.
                if (!isUms) {
                    final Method setUmsEnabled = mountServiceClass.getDeclaredMethod(
                            "setUsbMassStorageEnabled", Boolean.TYPE);
                    setUmsEnabled.invoke(mountService, true);
                }
            }
        } catch (final Exception ex) {
            Logger.logException(ex);
        }
    }
}
