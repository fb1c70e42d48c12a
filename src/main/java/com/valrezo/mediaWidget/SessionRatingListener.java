/*
 * Reads the like state from a session service binder: queryValue wraps it with
 * SessionServiceStub.asInterface and returns getLikeState(), or 0 when the wrapper is null.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.session.ISessionService;
import com.valrezo.session.SessionServiceStub;

class SessionRatingListener extends PlaybackServiceConnector {
	final RatingsHandlerRetrieverService service;

	SessionRatingListener(RatingsHandlerRetrieverService aService, Context aContext) {
		super(aContext);
		service = aService;
	}

	@Override
	public int queryValue(IBinder aPlaybackService) throws RemoteException {
		int shuffleMode = 0;
		ISessionService sessionService = SessionServiceStub.asInterface(aPlaybackService);
		if (sessionService == null)
			return shuffleMode;
		// Returned unchanged, unlike the thumbs-up readers, which map a boolean to 1 or 0.
		shuffleMode = sessionService.getLikeState();
		return shuffleMode;
	}

}
