package com.android.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the playback service interface of a Google-built music player, with the calls the
 * app makes.
 */
public interface a_2 extends IInterface
{
	String DESCRIPTOR = "com.android.a.a_2";

	int r() throws RemoteException;

	int s() throws RemoteException;

	void d(int value) throws RemoteException;

	void b(int value) throws RemoteException;
}
