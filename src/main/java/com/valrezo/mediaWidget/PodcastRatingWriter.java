/*
 * Passes the value fixed at construction to d() on the binder wrapped by com.android.a.b.a, with
 * no conversion, and returns null from createProxy.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class PodcastRatingWriter extends ServiceConnector {
   final RatingsHandlerRetrieverService service;
   /**
    * final, so changing the value needs a new instance.
    */
   final int repeatMode;

   PodcastRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRepeatMode) {
      super(aContext);
      service = aService;
      repeatMode = aRepeatMode;
   }

   @Override
   public Object createProxy(IBinder aPlaybackService) throws RemoteException {
      com.android.a.a_2 jukeboxService = com.android.a.b.a(aPlaybackService);

      jukeboxService.d(repeatMode);
      return null;
   }
}
