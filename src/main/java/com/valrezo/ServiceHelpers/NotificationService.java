/*
 * Abstract base for notification-capable services. It inherits the wake-lock behaviour, passes a
 * null name to the parent, and holds two reflection signature arrays.
 */
package com.valrezo.ServiceHelpers;

import android.app.Notification;

public abstract class NotificationService extends WakeLockIntentService
{

	@SuppressWarnings("rawtypes")
	private static final Class[] foregroundWithNotificationSignature = new Class[]
	{ int.class, Notification.class };

	@SuppressWarnings("rawtypes")
	private static final Class[] foregroundFlagSignature = new Class[]
	{ boolean.class };

	/**
	 * Sets up the notification service
	 */
	protected NotificationService()
	{
		super(null);
	}	
}
