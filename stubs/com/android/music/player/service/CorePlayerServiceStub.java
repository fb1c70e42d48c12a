package com.android.music.player.service;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the stock music player's core player service interface.
 * Finds the ICorePlayerService of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class CorePlayerServiceStub
{
	private CorePlayerServiceStub()
	{
	}

	public static ICorePlayerService asInterface(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(ICorePlayerService.DESCRIPTOR);
		return local instanceof ICorePlayerService ? (ICorePlayerService) local : null;
	}
}
