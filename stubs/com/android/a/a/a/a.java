package com.android.a.a.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the playback service interface of the stock core music player, with the calls the
 * app makes.
 */
public interface a extends IInterface
{
	String DESCRIPTOR = "com.android.a.a.a.a";

	boolean t() throws RemoteException;

	void e(boolean value) throws RemoteException;

	int u() throws RemoteException;

	void c(int value) throws RemoteException;
}
