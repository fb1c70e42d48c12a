package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.remote.RemotePlayerService;
import com.valrezo.remote.RemotePlayerServiceStub;

/**
 * When createProxy gets the binder, widgetId is passed to the player service's setValue. It
 * returns null, so no proxy is kept.
 */
class PlayerRatingOperation extends ServiceConnector
{
	final int widgetId;
	final RatingsHandlerRetrieverService service;

	PlayerRatingOperation(RatingsHandlerRetrieverService service, Context c, int widgetId)
	{
		super(c);
		this.service = service;
		this.widgetId = widgetId;
	}

	@Override
	public Object createProxy(IBinder binder) throws RemoteException
	{
		RemotePlayerService icb = RemotePlayerServiceStub.asInterface(binder);
		if (icb != null)
		{
			icb.setValue(widgetId);
		}
		return null;
	}
}
