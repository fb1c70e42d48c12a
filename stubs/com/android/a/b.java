package com.android.a;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder finder of the Google-built music player's playback service interface.
 * Finds the a_2 of a player's binder. Only a player running in this process, a
 * stand-in, can be reached; any other binder gives null, as for a player that is not installed.
 */
public final class b
{
	private b()
	{
	}

	public static a_2 a(IBinder binder)
	{
		IInterface local = binder == null ? null : binder.queryLocalInterface(a_2.DESCRIPTOR);
		return local instanceof a_2 ? (a_2) local : null;
	}
}
