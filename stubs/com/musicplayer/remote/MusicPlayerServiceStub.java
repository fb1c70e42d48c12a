package com.musicplayer.remote;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the HTC music player's remote interface.
 * Finds the MusicPlayerService of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class MusicPlayerServiceStub
{
	private MusicPlayerServiceStub()
	{
	}

	public static MusicPlayerService asInterface(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(MusicPlayerService.DESCRIPTOR);
		return local instanceof MusicPlayerService ? (MusicPlayerService) local : null;
	}
}
