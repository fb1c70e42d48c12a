/*
 * Pushes the rating given at construction to a library player service through setRating and
 * returns null from createProxy.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.library.player.ILibraryPlayerService;
import com.library.player.LibraryPlayerServiceStub;

class LibraryRatingWriter extends ServiceConnector {
    final RatingsHandlerRetrieverService service;
    /**
     * Sent as is, with no toWidgetRating step, unlike the cloud and network writers; final, so
     * each value needs a new writer.
     */
    final int repeatMode;

    LibraryRatingWriter(RatingsHandlerRetrieverService aService, Context aContext, int aRepeatMode) {
        super(aContext);
        service = aService;
        repeatMode = aRepeatMode;
    }

    @Override
    public Object createProxy(IBinder aPlaybackService) throws RemoteException {
        ILibraryPlayerService jukeboxService = LibraryPlayerServiceStub.asInterface(aPlaybackService);

        jukeboxService.setRating(repeatMode);
        return null;
    }
}
