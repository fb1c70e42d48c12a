/*
 * Reads the like state of the current track from a library player service: queryValue wraps the
 * binder with LibraryPlayerServiceStub.asInterface and returns getLikeState() unchanged.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.library.player.ILibraryPlayerService;
import com.library.player.LibraryPlayerServiceStub;

class LibraryRatingReader extends PlaybackServiceConnector {
    final RatingsHandlerRetrieverService service;

    LibraryRatingReader(RatingsHandlerRetrieverService aService, Context aContext) {
        super(aContext);
        service = aService;
    }

    @Override
    public int queryValue(IBinder aPlaybackService) throws RemoteException {
        int shuffleMode = 0;
        ILibraryPlayerService jukeboxService = LibraryPlayerServiceStub.asInterface(aPlaybackService);
        // A null interface yields 0 rather than throwing, so it cannot be told apart from a like
        // state of 0.
        if (jukeboxService == null)
            return shuffleMode;
        shuffleMode = jukeboxService.getLikeState();
        return shuffleMode;
    }

}
