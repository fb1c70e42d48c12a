package com.network.music.player.remote.playback.service;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the Samsung music player's playback service interface.
 * Finds the INetworkPlayerService of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class NetworkPlayerServiceStub
{
	private NetworkPlayerServiceStub()
	{
	}

	public static INetworkPlayerService asInterface(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(INetworkPlayerService.DESCRIPTOR);
		return local instanceof INetworkPlayerService ? (INetworkPlayerService) local : null;
	}
}
