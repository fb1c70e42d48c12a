package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.valrezo.session.ISessionService;
import com.valrezo.session.SessionServiceStub;

class SessionRatingWriter extends ServiceConnector {
   final RatingsHandlerRetrieverService service;
   final int ratingValue;

   /*
    * ratings
    */
   SessionRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRatingValue) {
      super(aContext);
      service = aService;
      ratingValue = aRatingValue;
   }

   @Override
   public Object createProxy(IBinder aPlaybackService) throws RemoteException {
      ISessionService sessionService = SessionServiceStub.asInterface(aPlaybackService);

      sessionService.setRating(ratingValue);
      return null;
   }

}
