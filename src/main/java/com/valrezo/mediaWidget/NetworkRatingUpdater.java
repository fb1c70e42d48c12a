package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.network.music.player.remote.playback.service.INetworkPlayerService;
import com.network.music.player.remote.playback.service.NetworkPlayerServiceStub;

class NetworkRatingUpdater extends RatingServiceConnector {
   final RatingsHandlerRetrieverService service;

   /*
    * ratings
    */
   NetworkRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
      super(aContext);
      service = aService;
   }

   @Override
   public int queryValue(IBinder aPlaybackService) throws RemoteException {
      INetworkPlayerService jukeboxService = NetworkPlayerServiceStub.asInterface(aPlaybackService);

      int rating = jukeboxService.getRating();
      rating = RatingsHandlerRetrieverService.toLibraryRating(rating);

      return rating;
   }
}
