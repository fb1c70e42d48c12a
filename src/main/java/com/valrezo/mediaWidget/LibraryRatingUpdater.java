/*
 * Reads the current rating from a library player service and returns it as is; unlike the cloud
 * and network updaters, no toLibraryRating conversion is applied.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.library.player.ILibraryPlayerService;
import com.library.player.LibraryPlayerServiceStub;

class LibraryRatingUpdater extends RatingServiceConnector {
    final RatingsHandlerRetrieverService service;

    LibraryRatingUpdater(RatingsHandlerRetrieverService aService, Context aContext) {
        super(aContext);
        service = aService;
    }

    @Override
    public int queryValue(IBinder aPlaybackService) throws RemoteException {
        int repeatMode = 0;
        ILibraryPlayerService jukeboxService = LibraryPlayerServiceStub.asInterface(aPlaybackService);
        // When asInterface gives null, 0 is returned, so a missing interface and a rating of 0
        // read the same.
        if (jukeboxService == null)
            return repeatMode;
        repeatMode = jukeboxService.getRating();
        return repeatMode;
    }
}
