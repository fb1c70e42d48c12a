package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.library.player.ILibraryPlayerService;
import com.library.player.LibraryPlayerServiceStub;

class LibraryRatingWriter extends ServiceConnector {
    final RatingsHandlerRetrieverService service;
    final int ratingValue;

    /*
     * ratings
     */
    LibraryRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRatingValue) {
        super(aContext);
        service = aService;
        ratingValue = aRatingValue;
    }

    @Override
    public Object createProxy(IBinder aPlaybackService) throws RemoteException {
        ILibraryPlayerService jukeboxService = LibraryPlayerServiceStub.asInterface(aPlaybackService);

        jukeboxService.setRating(ratingValue);
        return null;
    }
}
