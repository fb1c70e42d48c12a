package com.android.a.a.a;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the stock core music player's playback service interface.
 * Finds the a of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class b
{
	private b()
	{
	}

	public static a a(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(a.DESCRIPTOR);
		return local instanceof a ? (a) local : null;
	}
}
