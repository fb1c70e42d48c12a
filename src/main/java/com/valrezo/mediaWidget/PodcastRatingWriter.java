package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class PodcastRatingWriter extends ServiceConnector {
   final RatingsHandlerRetrieverService service;
   final int ratingValue;

   /*
    * ratings
    */
   PodcastRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRatingValue) {
      super(aContext);
      service = aService;
      ratingValue = aRatingValue;
   }

   @Override
   public Object createProxy(IBinder aPlaybackService) throws RemoteException {
      com.android.a.a_2 jukeboxService = com.android.a.b.a(aPlaybackService);

      jukeboxService.d(ratingValue);
      return null;
   }
}
