/*
 * Reads a rating through u() on the wrapped binder and returns it after
 * RatingsHandlerRetrieverService.toLibraryRating converts it, not the raw value.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingUpdater extends RatingServiceConnector {
   final RatingsHandlerRetrieverService service;

   CloudRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
      super(aContext);
      service = aService;
   }

   @Override
   public int queryValue(IBinder aPlaybackService) throws RemoteException {
      com.android.a.a.a.a jukeboxService = com.android.a.a.a.b.a(aPlaybackService);

      int repeatMode = jukeboxService.u();
      // The Library and Session updaters return their value without this conversion step.
      repeatMode = RatingsHandlerRetrieverService.toLibraryRating(repeatMode);

      return repeatMode;
   }
}
