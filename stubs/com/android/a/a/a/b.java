package com.android.a.a.a;

import android.os.IBinder;
import android.os.IInterface;

/**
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
