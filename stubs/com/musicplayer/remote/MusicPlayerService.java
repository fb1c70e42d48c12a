package com.musicplayer.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the remote interface of the HTC music player, with the calls the app makes.
 */
public interface MusicPlayerService extends IInterface
{
	String DESCRIPTOR = "com.musicplayer.remote.MusicPlayerService";

	void setValue(int value) throws RemoteException;
}
