package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.musicplayer.remote.MusicPlayerService;
import com.musicplayer.remote.MusicPlayerServiceStub;

/**
 * When createProxy gets the binder, widgetId is passed to the third-party service's setValue. It
 * returns null, so no proxy is kept.
 */
class ThirdPartyRatingOperation extends ServiceConnector
{
	final int widgetId;
	final RatingsHandlerRetrieverService service;

	ThirdPartyRatingOperation(RatingsHandlerRetrieverService service, Context c, int widgetId)
	{
		super(c);
		this.service = service;
		this.widgetId = widgetId;
	}

	@Override
	public Object createProxy(IBinder binder) throws RemoteException
	{
		MusicPlayerService icb = MusicPlayerServiceStub.asInterface(binder);
		if (icb != null)
		{
			icb.setValue(widgetId);
		}
		return null;
	}
}
