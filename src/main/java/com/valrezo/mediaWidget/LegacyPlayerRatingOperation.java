package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * When createProxy gets the binder, shuffleMode is passed to b on the bound interface if it is
 * non-null. It always returns null.
 */
class LegacyPlayerRatingOperation extends ServiceConnector
{
	final int shuffleMode;
	final RatingsHandlerRetrieverService service;

	LegacyPlayerRatingOperation(RatingsHandlerRetrieverService service, Context c, int shuffleMode)
	{
		super(c);
		this.service = service;
		this.shuffleMode = shuffleMode;
	}

	@Override
	public Object createProxy(IBinder binder) throws RemoteException
	{
		com.android.a.a_2 jukeboxService = com.android.a.b.a(binder);
		if (jukeboxService != null)
		{
			jukeboxService.b(shuffleMode);
		}
		return null;
	}
}
