/*
 * Reports the current track's thumbs-up state as an int: queryValue wraps the binder with
 * com.android.a.a.a.b.a and turns the boolean from t() into 1 or 0.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingFetcher extends PlaybackServiceConnector {
	final RatingsHandlerRetrieverService service;

	CloudRatingFetcher(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public int queryValue(IBinder aPlaybackService) throws RemoteException {
		// Stays 0 unless t() returns true; a RemoteException from t() goes to the caller instead.
		int shuffleMode = 0;
		com.android.a.a.a.a jukeboxService = com.android.a.a.a.b.a(aPlaybackService);
		boolean isCurrentSongThumbsUp = jukeboxService.t();
		if (isCurrentSongThumbsUp)
			shuffleMode = 1;
		return shuffleMode;
	}

}
