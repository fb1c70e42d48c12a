package com.valrezo.mediaWidget;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valrezo.ServiceHelpers.JRTIntentService;
import com.valrezo.iSyncr.SongStore;
import com.valrezo.mediaWidget.players.AospMusicPlayer;
import com.valrezo.mediaWidget.players.GoogleMusicPlayer;
import com.valrezo.mediaWidget.players.HtcMusicPlayer;
import com.valrezo.mediaWidget.players.JrtMusicPlayer;
import com.valrezo.mediaWidget.players.PlayerControlBase;
import com.valrezo.mediaWidget.players.SamsungMusicPlayer;
import com.valrezo.mediaWidget.players.StockMusicPlayer;
import com.valrezo.shared.Track;

/**
 * Reads and writes track ratings through the player MediaButtonHelper prefers. It binds to that
 * player's service and blocks until the connection is made.
 */
public class RatingsHandlerRetrieverService extends JRTIntentService
{
	private MediaWidgetUpdater helper = null;
	private final SyncrServiceStub binder = new ServiceRatingCallback(this);

	public RatingsHandlerRetrieverService() {
		super("Ratings");
	}

	/**
	 * Each lookup opens its own SongStore and always closes it, even when the lookup throws.
	 */
	private long getRatingByPath(final String path)
	{
		final SongStore sd = new SongStore(this);
		try { return sd.getRatingByPath(path); }
		finally { sd.close(); }
	}

	final long getRatingByTrackInfo(final String track, final String artist, final String album, Context c)
	{
		final SongStore sd = new SongStore(this);
		try { return sd.findRating(track, artist, album); }
		finally { sd.close(); }
	}

	/**
	 * Maps 0 to 2 and 1 to 1. Any other value becomes 0.
	 */
	static int toLibraryRating(final int widgetRating)
	{
		int k = 0;
		switch (widgetRating)
		{
			case 0:
				k = 2;
				break;
			case 1:
				k = 1;
				break;
		}
		return k;
	}

	/**
	 * Same mapping as toLibraryRating: 0 to 2, 1 to 1, anything else 0.
	 */
	static int toWidgetRating(final int widgetRating)
	{
		int k = 0;
		switch (widgetRating)
		{
			case 0:
				k = 2;
				break;
			case 1:
				k = 1;
				break;
		}
		return k;
	}

	/**
	 * A rating on the track wins. Otherwise it is looked up by path, skipping empty or "Unknown"
	 * paths, then by title, artist and album. -1 means nothing was found.
	 */
	public long resolveRating(final Track track)
	{
		long k = -1;
		if (track.getRating() != -1) k = track.getRating();
		else if (track.getSongPath().length() > 0 && !track.getSongPath().equals("Unknown"))
		{
			k = getRatingByPath(track.getSongPath());
			if (k != -1) return k;
		}

		if (track.getRating() == -1 && track.getTrack() != null && track.getAlbum() != null && track.getArtist() != null)
		{
			k = getRatingByTrackInfo(track.getTrack(), track.getArtist(), track.getAlbum(), this);
		}
		return k;
	}

	/**
	 * Every bind returns the same stub, which was created with this service.
	 */
	@Override
	public IBinder getBinder(final Intent intent)
	{
		return (binder);
	}

	/**
	 * Chooses the connector by player type. An unrecognised player or a failed bind yields null.
	 */
	public Integer fetchCurrentRating()
	{
		Integer rating = null;
		final PlayerControlBase player = MediaButtonHelper.findPreferredHandler(this);

		if (player instanceof JrtMusicPlayer)
		{
			final SessionRatingListener sd = new SessionRatingListener(this, this);
			rating = (Integer) bindAndWait(player.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (player instanceof AospMusicPlayer || player instanceof GoogleMusicPlayer)
		{
			final PodcastRatingReader sd = new PodcastRatingReader(this, this);
			rating = (Integer) bindAndWait(player.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (player instanceof HtcMusicPlayer)
		{
			final LibraryRatingReader sd = new LibraryRatingReader(this, this);
			rating = (Integer) bindAndWait(player.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (player instanceof SamsungMusicPlayer)
		{
			final NetworkRatingReader sd = new NetworkRatingReader(this, this);
			rating = (Integer) bindAndWait(player.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (player instanceof StockMusicPlayer)
		{
			final CloudRatingFetcher sd = new CloudRatingFetcher(this, this);
			rating = (Integer) bindAndWait(player.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		}

		return rating;
	}

	/**
	 * Blocks the calling thread, polling every 10 ms until the connector reports connected, for at
	 * most about 200 × 10 ms = 2 seconds. Interrupts do not end the wait. Returns null if the bind
	 * is refused, throws SecurityException or does not connect in time.
	 */
	public Object bindAndWait(final Intent serviceIntent, final ServiceConnector sd, final int flag)
	{
		Object proxy = null;
		try
		{

			final boolean bound = bindService(serviceIntent, sd, flag);
			if (bound)
			{
				for (int i = 0; !sd.connected && i < 200; i++)
				{
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException ignored)
					{
					}
				}

				// Whatever the connector stored is returned, and callers cast it to Integer.
				proxy = sd.serviceProxy;
			}
		} catch (final SecurityException ignored)
		{
		}
		return proxy;
	}

	/**
	 * These are separate ifs, so a player matching several types gets each matching operation in
	 * turn.
	 */
	public void sendRating(final int rating)
	{
		PlayerControlBase currentPlayer = MediaButtonHelper.findPreferredHandler(this);

		if (currentPlayer instanceof JrtMusicPlayer)
		{
			final PlayerRatingOperation op = new PlayerRatingOperation(this, this, rating);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		} if (currentPlayer instanceof AospMusicPlayer || currentPlayer instanceof GoogleMusicPlayer)
		{
			final LegacyPlayerRatingOperation op = new LegacyPlayerRatingOperation(this, this, rating);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		} if (currentPlayer instanceof HtcMusicPlayer)
		{
			final ThirdPartyRatingOperation op = new ThirdPartyRatingOperation(this, this, rating);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		} if (currentPlayer instanceof SamsungMusicPlayer)
		{
			final PlaybackToggleOperation op = new PlaybackToggleOperation(this, this);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		} if (currentPlayer instanceof StockMusicPlayer)
		{
			final CloudRatingLoader op = new CloudRatingLoader(this, this);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		}
	}

	public void saveRating(final Track currentTrack, final long k)
	{
		// Only ratings from 0 to 5 that differ from the track's current rating are sent on.
		if (k != currentTrack.getRating() && k > -1 && k < 6)
			RatingsFiles.sendRating(this, k, currentTrack.getTrack(), currentTrack.getArtist(), currentTrack.getAlbum(), currentTrack.getSongPath());
	}

	/**
	 * Same dispatch as fetchCurrentRating, but with the updater connectors. Other players yield
	 * null.
	 */
	public Integer fetchRatingFromDevice()
	{
		PlayerControlBase currentPlayer = MediaButtonHelper.findPreferredHandler(this);

		Integer rating = null;
		if (currentPlayer instanceof JrtMusicPlayer)
		{
			final SessionRatingUpdater sd = new SessionRatingUpdater(this, this);
			rating = (Integer) bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof AospMusicPlayer || currentPlayer instanceof GoogleMusicPlayer)
		{
			final PodcastRatingUpdater sd = new PodcastRatingUpdater(this, this);
			rating = (Integer) bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof HtcMusicPlayer)
		{
			final LibraryRatingUpdater sd = new LibraryRatingUpdater(this, this);
			rating = (Integer) bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof SamsungMusicPlayer)
		{
			final NetworkRatingUpdater sd = new NetworkRatingUpdater(this, this);
			rating = (Integer) bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof StockMusicPlayer)
		{
			final CloudRatingUpdater sd = new CloudRatingUpdater(this, this);
			rating = (Integer) bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		}

		return rating;
	}

	/**
	 * Like sendRating, each player type is checked on its own.
	 */
	public void sendRatingChange(final int k)
	{
		PlayerControlBase currentPlayer = MediaButtonHelper.findPreferredHandler(this);

		if (currentPlayer instanceof JrtMusicPlayer)
		{
			final SessionRatingWriter sd = new SessionRatingWriter(this, this, k);
			bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof AospMusicPlayer || currentPlayer instanceof GoogleMusicPlayer)
		{
			final PodcastRatingWriter sd = new PodcastRatingWriter(this, this, k);
			bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof HtcMusicPlayer)
		{
			final LibraryRatingWriter sd = new LibraryRatingWriter(this, this, k);
			bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof SamsungMusicPlayer)
		{
			final NetworkRatingWriter sd = new NetworkRatingWriter(this, this, k);
			bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof StockMusicPlayer)
		{
			final CloudRatingWriter sd = new CloudRatingWriter(this, this, k);
			bindAndWait(currentPlayer.getServiceIntent(), sd, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Null intents are skipped. Any failure while handling an intent is ignored.
		if (intent != null)
		{
			try
			{
				helper.handleAction(intent);
			} catch (Exception ignored) { }
		}
	}

	@Override
	public void onCreate()
	{
		// helper is created here, before the base class's onCreate runs.
		helper = new MediaWidgetUpdater(this);
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		helper.finalize();
		super.onDestroy();
	}
}
