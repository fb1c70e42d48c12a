/*
 * Flips the thumbs-up state on the binder it is handed: createProxy reads t() and passes the
 * negation to e(), then returns null because no proxy object is kept.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingLoader extends ServiceConnector {
	final RatingsHandlerRetrieverService service;

	CloudRatingLoader(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public Object createProxy(IBinder aPlaybackService) throws RemoteException {
		com.android.a.a.a.a jukeboxService = com.android.a.a.a.b.a(aPlaybackService);
		boolean isCurrentSongThumbsUp = jukeboxService.t();
		// Reading before writing makes each call a toggle, so two calls restore the state.
		jukeboxService.e(!isCurrentSongThumbsUp);
		return null;
	}

}
