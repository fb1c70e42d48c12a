package com.valrezo.remote;

import android.os.IBinder;
import android.os.IInterface;

/**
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
