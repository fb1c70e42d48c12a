package com.android.music.player.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the core player service interface of the stock music player, with the calls the app
 * makes.
 */
public interface ICorePlayerService extends IInterface
{
	String DESCRIPTOR = "com.android.music.player.service.ICorePlayerService";

	long getTrackId() throws RemoteException;

	boolean isPlaying() throws RemoteException;
}
