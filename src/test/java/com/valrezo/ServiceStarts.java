/*
 * Shadow of the context's startService that passes a copy of the intent onward, so the recorded
 * start intent no longer follows later changes the caller makes to its object.
 */
package com.valrezo;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part in starting a service. A phone parcels the intent at startService, so the
 * service gets a copy; Robolectric keeps the caller's object, which the caller may change after.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceStarts extends ShadowContextImpl
{
	@Implementation
	@Override
	protected ComponentName startService(Intent service)
	{
		// The Intent copy constructor takes the action, extras and component at this moment, and
		// only the copy is handed on.
		return super.startService(new Intent(service));
	}
}
