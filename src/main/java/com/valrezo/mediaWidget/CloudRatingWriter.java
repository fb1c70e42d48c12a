package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingWriter extends ServiceConnector {
   final RatingsHandlerRetrieverService service;
   final int ratingValue;

   /*
    * ratings
    */
   CloudRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRatingValue) {
      super(aContext);
      service = aService;
      ratingValue = aRatingValue;
   }

   @Override
   public Object createProxy(IBinder aPlaybackService) throws RemoteException {
      com.android.a.a.a.a jukeboxService = com.android.a.a.a.b.a(aPlaybackService);

      jukeboxService.c(RatingsHandlerRetrieverService.toWidgetRating(ratingValue));
      return null;
   }
}
