/*
 * Reports whether the network player service marks the current track thumbs up: queryValue wraps
 * the binder with NetworkPlayerServiceStub.asInterface and maps isThumbsUp() to 1 or 0.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.network.music.player.remote.playback.service.INetworkPlayerService;
import com.network.music.player.remote.playback.service.NetworkPlayerServiceStub;

class NetworkRatingReader extends PlaybackServiceConnector {
   final RatingsHandlerRetrieverService service;

   NetworkRatingReader(RatingsHandlerRetrieverService aService, Context aContext) {
      super(aContext);
      service = aService;
   }

   @Override
   public int queryValue(IBinder aPlaybackService) throws RemoteException {
      // 0 stands for a false answer; a RemoteException from isThumbsUp is not caught here and
      // reaches the caller of queryValue.
      int shuffleMode = 0;
      INetworkPlayerService jukeboxService = NetworkPlayerServiceStub.asInterface(aPlaybackService);
      boolean isCurrentSongThumbsUp = jukeboxService.isThumbsUp();
      if (isCurrentSongThumbsUp)
         shuffleMode = 1;
      return shuffleMode;
   }

}
