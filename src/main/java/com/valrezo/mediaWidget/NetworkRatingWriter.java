/*
 * Sends the rating fixed at construction to the network player service: createProxy converts it
 * with toWidgetRating, passes it to setRating, and returns null.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.network.music.player.remote.playback.service.INetworkPlayerService;
import com.network.music.player.remote.playback.service.NetworkPlayerServiceStub;

class NetworkRatingWriter extends ServiceConnector {
   final RatingsHandlerRetrieverService service;
   /**
    * Stored unconverted; conversion happens only at send time in createProxy, and being final the
    * value needs a new writer to change.
    */
   final int repeatMode;

   NetworkRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRepeatMode) {
      super(aContext);
      service = aService;
      repeatMode = aRepeatMode;
   }

   @Override
   public Object createProxy(IBinder aPlaybackService) throws RemoteException {
      INetworkPlayerService jukeboxService = NetworkPlayerServiceStub.asInterface(aPlaybackService);

      jukeboxService.setRating(RatingsHandlerRetrieverService.toWidgetRating(repeatMode));
      return null;
   }
}
