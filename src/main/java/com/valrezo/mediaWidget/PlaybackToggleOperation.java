/*
 * When the player service binds, createProxy reads whether it is playing and sets the opposite
 * state, so one call toggles between play and pause. Returning null means no proxy object is kept
 * once the toggle is sent.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.coreplayer.android.app.music.player.service.CorePlayerService;
import com.coreplayer.android.app.music.player.service.CorePlayerServiceStub;

class PlaybackToggleOperation extends ServiceConnector
{
	final RatingsHandlerRetrieverService service;

	PlaybackToggleOperation(RatingsHandlerRetrieverService service, Context c)
	{
		super(c);
		this.service = service;
	}

	@Override
	public Object createProxy(IBinder binder) throws RemoteException
	{
		CorePlayerService jukeboxService = CorePlayerServiceStub.asInterface(binder);
		boolean playing = jukeboxService.isPlaying();
		jukeboxService.setPlaying(!playing);
		return null;
	}
}
