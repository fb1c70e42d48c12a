/*
 * Connector whose proxy is the int that a subclass's queryValue reads from the bound binder, boxed
 * into serviceProxy.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class PlaybackServiceConnector extends ServiceConnector {

	PlaybackServiceConnector(Context context)
	{
		super(context);
	}
	
	@Override
	public Object createProxy(IBinder rawBinder) throws RemoteException {
	    return queryValue(rawBinder);
	}

	public abstract int queryValue(IBinder binder) throws RemoteException;
}
