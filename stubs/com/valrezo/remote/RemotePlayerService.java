package com.valrezo.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the remote interface of the vendor's own music player, with the calls the app
 * makes.
 */
public interface RemotePlayerService extends IInterface
{
	String DESCRIPTOR = "com.valrezo.remote.RemotePlayerService";

	void setValue(int value) throws RemoteException;
}
