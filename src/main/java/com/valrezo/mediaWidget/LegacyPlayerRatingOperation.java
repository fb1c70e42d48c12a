package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * When createProxy gets the binder, widgetId is passed to b on the bound interface if it is
 * non-null. It always returns null.
 */
class LegacyPlayerRatingOperation extends ServiceConnector
{
	final int widgetId;
	final RatingsHandlerRetrieverService service;

	LegacyPlayerRatingOperation(RatingsHandlerRetrieverService service, Context c, int widgetId)
	{
		super(c);
		this.service = service;
		this.widgetId = widgetId;
	}

	@Override
	public Object createProxy(IBinder binder) throws RemoteException
	{
		com.android.a.a_2 icb = com.android.a.b.a(binder);
		if (icb != null)
		{
			icb.b(widgetId);
		}
		return null;
	}
}
