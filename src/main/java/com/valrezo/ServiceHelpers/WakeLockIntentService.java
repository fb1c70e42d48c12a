/*
 * Holds the CPU awake for the whole life of the service. A partial wake lock is acquired in
 * onCreate, after the parent has initialized, and released in onDestroy, after the parent has shut
 * down. If no power service is returned, no lock is created and both steps are skipped.
 */
package com.valrezo.ServiceHelpers;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockIntentService extends JRTIntentService
{
	private PowerManager.WakeLock wakeLock = null;

	public WakeLockIntentService(String name)
	{
		super(name);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		PowerManager powerManager;
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (powerManager != null)
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "iSyncrWiFi");
		if (wakeLock != null)
		{
			wakeLock.setReferenceCounted(true);
			wakeLock.acquire();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (wakeLock != null)
			wakeLock.release();
	}

}
