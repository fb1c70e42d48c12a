/*
 * Sends the rating given at construction to the wrapped binder: createProxy converts it with
 * toWidgetRating, passes the result to c(), and returns null.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

class CloudRatingWriter extends ServiceConnector {
   final RatingsHandlerRetrieverService service;
   /**
    * Kept unconverted; the conversion runs only when createProxy sends it, and being final it
    * needs a new instance per value.
    */
   final int repeatMode;

   CloudRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRepeatMode) {
      super(aContext);
      service = aService;
      repeatMode = aRepeatMode;
   }

   @Override
   public Object createProxy(IBinder aPlaybackService) throws RemoteException {
      com.android.a.a.a.a jukeboxService = com.android.a.a.a.b.a(aPlaybackService);

      jukeboxService.c(RatingsHandlerRetrieverService.toWidgetRating(repeatMode));
      return null;
   }
}
