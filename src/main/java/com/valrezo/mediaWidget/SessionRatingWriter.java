/*
 * Sends the rating fixed at construction straight to the session service's setRating, without
 * conversion, and returns null from createProxy.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.session.ISessionService;
import com.valrezo.session.SessionServiceStub;

class SessionRatingWriter extends ServiceConnector {
   final RatingsHandlerRetrieverService service;
   /**
    * final, so each new rating needs a new writer instance; no toWidgetRating step is applied,
    * unlike the cloud and network writers.
    */
   final int repeatMode;

   SessionRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRepeatMode) {
      super(aContext);
      service = aService;
      repeatMode = aRepeatMode;
   }

   @Override
   public Object createProxy(IBinder aPlaybackService) throws RemoteException {
      ISessionService sessionService = SessionServiceStub.asInterface(aPlaybackService);

      sessionService.setRating(repeatMode);
      return null;
   }

}
