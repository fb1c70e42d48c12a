package com.library.player;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the playback service interface of the HTC music player, with the calls the app
 * makes.
 */
public interface ILibraryPlayerService extends IInterface
{
	String DESCRIPTOR = "com.library.player.ILibraryPlayerService";

	int getLikeState() throws RemoteException;

	int getRating() throws RemoteException;

	void setRating(int rating) throws RemoteException;
}
