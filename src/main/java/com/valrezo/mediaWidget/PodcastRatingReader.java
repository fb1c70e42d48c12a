/*
 * Wraps the binder with com.android.a.b.a and returns r() unchanged, or 0 when the wrapper is
 * null.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class PodcastRatingReader extends PlaybackServiceConnector {
   final RatingsHandlerRetrieverService service;

   PodcastRatingReader(RatingsHandlerRetrieverService aService, Context aContext) {
      super(aContext);
      service = aService;
   }

   @Override
   public int queryValue(IBinder aPlaybackService) throws RemoteException {
      // The initial value is also the result for a null wrapper, so 0 is ambiguous.
      int shuffleMode = 0;
      com.android.a.a_2 jukeboxService = com.android.a.b.a(aPlaybackService);
      if (jukeboxService == null)
         return shuffleMode;
      shuffleMode = jukeboxService.r();
      return shuffleMode;
   }

}
