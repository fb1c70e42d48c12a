package com.library.player;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the HTC music player's playback service interface.
 * Finds the ILibraryPlayerService of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class LibraryPlayerServiceStub
{
	private LibraryPlayerServiceStub()
	{
	}

	public static ILibraryPlayerService asInterface(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(ILibraryPlayerService.DESCRIPTOR);
		return local instanceof ILibraryPlayerService ? (ILibraryPlayerService) local : null;
	}
}
