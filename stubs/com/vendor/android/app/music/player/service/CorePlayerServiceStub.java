package com.vendor.android.app.music.player.service;

import android.os.IBinder;

import com.coreplayer.android.app.music.player.service.CorePlayerService;

/**
 * Stand-in for the binder finder of the Samsung music player's core player service interface.
 * The Samsung player's other name for its core player service interface; it finds the same
 * interface.
 */
public final class CorePlayerServiceStub
{
	private CorePlayerServiceStub()
	{
	}

	public static CorePlayerService asInterface(IBinder binder)
	{
		return com.coreplayer.android.app.music.player.service.CorePlayerServiceStub.asInterface(binder);
	}
}
