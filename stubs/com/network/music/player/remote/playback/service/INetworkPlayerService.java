package com.network.music.player.remote.playback.service;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the playback service interface of the Samsung music player, with the calls the app
 * makes.
 */
public interface INetworkPlayerService extends IInterface
{
	String DESCRIPTOR = "com.network.music.player.remote.playback.service.INetworkPlayerService";

	boolean isThumbsUp() throws RemoteException;

	int getRating() throws RemoteException;

	void setRating(int rating) throws RemoteException;
}
