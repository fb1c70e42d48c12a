/*
 * Wraps the binder with com.android.a.b.a and returns s() as is, with no conversion.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class PodcastRatingUpdater extends RatingServiceConnector {
	final RatingsHandlerRetrieverService service;

	PodcastRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public int queryValue(IBinder aPlaybackService) throws RemoteException {
		// Returned unchanged when the wrapper is null, so a null wrapper reads as 0.
		int repeatMode = 0;
		com.android.a.a_2 jukeboxService = com.android.a.b.a(aPlaybackService);
		if (jukeboxService == null)
			return repeatMode;
		repeatMode = jukeboxService.s();
		return repeatMode;
	}
}
