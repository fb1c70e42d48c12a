package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.musicplayer.remote.MusicPlayerService;
import com.musicplayer.remote.MusicPlayerServiceStub;

/**
 * When createProxy gets the binder, shuffleMode is passed to the third-party service's setValue. It
 * returns null, so no proxy is kept.
 */
class ThirdPartyRatingOperation extends ServiceConnector
{
	final int shuffleMode;
	final RatingsHandlerRetrieverService service;

	ThirdPartyRatingOperation(RatingsHandlerRetrieverService service, Context c, int shuffleMode)
	{
		super(c);
		this.service = service;
		this.shuffleMode = shuffleMode;
	}

	@Override
	public Object createProxy(IBinder binder) throws RemoteException
	{
		MusicPlayerService jukeboxService = MusicPlayerServiceStub.asInterface(binder);
		if (jukeboxService != null)
		{
			jukeboxService.setValue(shuffleMode);
		}
		return null;
	}
}
