package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.remote.RemotePlayerService;
import com.valrezo.remote.RemotePlayerServiceStub;

/**
 * When createProxy gets the binder, shuffleMode is passed to the player service's setValue. It
 * returns null, so no proxy is kept.
 */
class PlayerRatingOperation extends ServiceConnector
{
	final int shuffleMode;
	final RatingsHandlerRetrieverService service;

	PlayerRatingOperation(RatingsHandlerRetrieverService service, Context c, int shuffleMode)
	{
		super(c);
		this.service = service;
		this.shuffleMode = shuffleMode;
	}

	@Override
	public Object createProxy(IBinder binder) throws RemoteException
	{
		RemotePlayerService jukeboxService = RemotePlayerServiceStub.asInterface(binder);
		if (jukeboxService != null)
		{
			jukeboxService.setValue(shuffleMode);
		}
		return null;
	}
}
