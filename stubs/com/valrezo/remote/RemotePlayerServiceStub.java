package com.valrezo.remote;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the vendor's own music player's remote interface.
 * Finds the RemotePlayerService of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class RemotePlayerServiceStub
{
	private RemotePlayerServiceStub()
	{
	}

	public static RemotePlayerService asInterface(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(RemotePlayerService.DESCRIPTOR);
		return local instanceof RemotePlayerService ? (RemotePlayerService) local : null;
	}
}
