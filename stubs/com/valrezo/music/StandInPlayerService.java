package com.valrezo.music;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.valrezo.remote.RemotePlayerService;
import com.valrezo.session.ISessionService;

/**
 * Stand-in for the vendor's own music player app, which is not here: its playback service, keeping
 * the shuffle and repeat modes in memory. The widgets read shuffle through
 * ISessionService.getLikeState and set it through RemotePlayerService.setValue; they read repeat
 * through ISessionService.getRating and set it through ISessionService.setRating. Shuffle: 0 off,
 * 1 on, 2 auto. Repeat: 0 off, 1 the current song, 2 all.
 */
public class StandInPlayerService extends Service
{
	public volatile int shuffleMode = 0;
	public volatile int repeatMode = 0;

	private final IBinder binder = new PlayerBinder();

	private class PlayerBinder extends Binder implements ISessionService, RemotePlayerService
	{
		@Override
		public IInterface queryLocalInterface(String descriptor)
		{
			if (ISessionService.DESCRIPTOR.equals(descriptor) || RemotePlayerService.DESCRIPTOR.equals(descriptor))
				return this;
			return null;
		}

		public IBinder asBinder()
		{
			return this;
		}

		public int getLikeState()
		{
			return shuffleMode;
		}

		public int getRating()
		{
			return repeatMode;
		}

		public void setRating(int rating)
		{
			repeatMode = rating;
		}

		public void setValue(int value)
		{
			shuffleMode = value;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
}
