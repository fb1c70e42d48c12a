package com.valrezo.session;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the session interface of the vendor's own music player, with the calls the app
 * makes.
 */
public interface ISessionService extends IInterface
{
	String DESCRIPTOR = "com.valrezo.session.ISessionService";

	int getLikeState() throws RemoteException;

	int getRating() throws RemoteException;

	void setRating(int rating) throws RemoteException;
}
