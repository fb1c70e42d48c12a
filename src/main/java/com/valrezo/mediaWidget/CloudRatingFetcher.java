package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingFetcher extends PlaybackServiceConnector {
	final RatingsHandlerRetrieverService service;

	/*
	 * ratings
	 */
	CloudRatingFetcher(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public int queryValue(IBinder aPlaybackService) throws RemoteException {
		int songRating = 0;
		com.android.a.a.a.a cps = com.android.a.a.a.b.a(aPlaybackService);
		boolean isCurrentSongThumbsUp = cps.t();
		if (isCurrentSongThumbsUp)
			songRating = 1;
		return songRating;
	}

}
