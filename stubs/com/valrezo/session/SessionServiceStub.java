package com.valrezo.session;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the vendor's own music player's session interface.
 * Finds the ISessionService of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class SessionServiceStub
{
	private SessionServiceStub()
	{
	}

	public static ISessionService asInterface(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(ISessionService.DESCRIPTOR);
		return local instanceof ISessionService ? (ISessionService) local : null;
	}
}
