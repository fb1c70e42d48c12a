package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingUpdater extends RatingServiceConnector {
   final RatingsHandlerRetrieverService service;

   /*
    * ratings
    */
   CloudRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
      super(aContext);
      service = aService;
   }

   @Override
   public int queryValue(IBinder aPlaybackService) throws RemoteException {
      com.android.a.a.a.a jukeboxService = com.android.a.a.a.b.a(aPlaybackService);

      int rating = jukeboxService.u();
      rating = RatingsHandlerRetrieverService.toLibraryRating(rating);

      return rating;
   }
}
