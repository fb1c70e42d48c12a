/*
 * Returns the session service's getRating() value without conversion, or 0 when
 * SessionServiceStub.asInterface yields null for the binder.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.session.ISessionService;
import com.valrezo.session.SessionServiceStub;

class SessionRatingUpdater extends RatingServiceConnector {
	final RatingsHandlerRetrieverService service;

	SessionRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public int queryValue(IBinder aPlaybackService) throws RemoteException {
		int repeatMode = 0;
		ISessionService sessionService = SessionServiceStub.asInterface(aPlaybackService);
		// A RemoteException from getRating is not caught here and reaches the caller of
		// queryValue.
		if (sessionService == null)
			return repeatMode;
		repeatMode = sessionService.getRating();
		return repeatMode;
	}
}
