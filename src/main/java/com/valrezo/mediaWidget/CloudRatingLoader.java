package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingLoader extends ServiceConnector {
	final RatingsHandlerRetrieverService service;

	/*
	 * ratings
	 */
	CloudRatingLoader(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public Object createProxy(IBinder aPlaybackService) throws RemoteException {
		com.android.a.a.a.a cps = com.android.a.a.a.b.a(aPlaybackService);
		boolean isCurrentSongThumbsUp = cps.t();
		cps.e(!isCurrentSongThumbsUp);
		return null;
	}

}
