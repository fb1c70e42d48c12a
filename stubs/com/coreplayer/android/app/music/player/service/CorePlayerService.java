package com.coreplayer.android.app.music.player.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the core player service interface of the Samsung music player, with the calls the
 * app makes.
 */
public interface CorePlayerService extends IInterface
{
	String DESCRIPTOR = "com.coreplayer.android.app.music.player.service.CorePlayerService";

	long getTrackId() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	void setPlaying(boolean playing) throws RemoteException;
}
