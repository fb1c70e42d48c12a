package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class PodcastRatingUpdater extends RatingServiceConnector {
	final RatingsHandlerRetrieverService service;

	/*
	 * ratings
	 */
	PodcastRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public int queryValue(IBinder aPlaybackService) throws RemoteException {
		int ratings = 0;
		com.android.a.a_2 jukeboxService = com.android.a.b.a(aPlaybackService);
		if (jukeboxService == null)
			return ratings;
		ratings = jukeboxService.s();
		return ratings;
	}
}
