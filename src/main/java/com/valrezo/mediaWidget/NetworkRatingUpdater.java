/*
 * Reads the network player's rating with getRating and returns it after toLibraryRating, giving
 * the same converted form as the cloud updater.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.network.music.player.remote.playback.service.INetworkPlayerService;
import com.network.music.player.remote.playback.service.NetworkPlayerServiceStub;

class NetworkRatingUpdater extends RatingServiceConnector {
   final RatingsHandlerRetrieverService service;

   NetworkRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
      super(aContext);
      service = aService;
   }

   @Override
   public int queryValue(IBinder aPlaybackService) throws RemoteException {
      INetworkPlayerService jukeboxService = NetworkPlayerServiceStub.asInterface(aPlaybackService);

      int repeatMode = jukeboxService.getRating();
      // NetworkRatingWriter uses toWidgetRating when writing, so reads and writes each pass
      // through one of the two converters.
      repeatMode = RatingsHandlerRetrieverService.toLibraryRating(repeatMode);

      return repeatMode;
   }
}
