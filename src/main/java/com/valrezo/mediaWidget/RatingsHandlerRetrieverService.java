/*
 * Intent service behind the media widgets. Each non-null intent is passed to a MediaWidgetUpdater
 * created in onCreate, and every bind gets one fixed ServiceRatingCallback. Ratings are looked up
 * in SongStore, first by file path and then by title, artist and album, and are sent on through
 * RatingsFiles when they change. The shuffle and repeat accessors find the preferred player
 * through MediaButtonHelper, pick a connector class by that player's type, and bind to the
 * player's service through bindAndWait, which blocks the caller for up to about two seconds. The
 * getters return the connector's proxy as an Integer, or null.
 */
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

public class RatingsHandlerRetrieverService extends JRTIntentService
{
	/**
	 * Set in onCreate and used by onHandleIntent and onDestroy.
	 */
	private MediaWidgetUpdater helper = null;
	/**
	 * One callback instance serves every bind, because getBinder hands back this same object.
	 */
	private final SyncrServiceStub binder = new ServiceRatingCallback(this);

	public RatingsHandlerRetrieverService() {
		super("Ratings");
	}

	/**
	 * Opens a fresh SongStore for each lookup and closes it in finally, even if the lookup throws.
	 */
	private long getRatingByPath(final String path)
	{
		final SongStore songStore = new SongStore(this);
		try { return songStore.getRatingByPath(path); }
		finally { songStore.close(); }
	}

	/**
	 * Same open-and-close pattern as getRatingByPath, but matches on title, artist and album.
	 */
	final long getRatingByTrackInfo(final String track, final String artist, final String album, Context c)
	{
		final SongStore songStore = new SongStore(this);
		try { return songStore.findRating(track, artist, album); }
		finally { songStore.close(); }
	}

	/**
	 * Maps 0 to 2 and 1 to 1; every other value, including 2, maps to 0.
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
	 * Same table as toLibraryRating: 0 becomes 2, 1 becomes 1, and anything else becomes 0.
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

	public long resolveRating(final Track track)
	{
		// A rating already on the track wins and is returned unchanged. Otherwise a usable path
		// (non-empty and not "Unknown") is looked up first and returned if found. Failing that,
		// title, artist and album are tried when all three are non-null. If none of these applies,
		// -1 comes back.
		long k = -1;
		if (track.getRating() != -1) k = track.getRating();
		else if (track.getSongPath().length() > 0 && !track.getSongPath().equals("Unknown"))
		{
			k = getRatingByPath(track.getSongPath());
			if (k != -1) return k;
		}

		// The getRating() == -1 test skips this fallback when the track carried its own rating.
		if (track.getRating() == -1 && track.getTrack() != null && track.getAlbum() != null && track.getArtist() != null)
		{
			k = getRatingByTrackInfo(track.getTrack(), track.getArtist(), track.getAlbum(), this);
		}
		return k;
	}

	@Override
	public IBinder getBinder(final Intent intent)
	{
		return (binder);
	}

	public Integer getShuffleMode()
	{
		Integer mode = null;
		// Only the first matching branch runs; a player of none of these types leaves mode null
		// and binds nothing.
		final PlayerControlBase player = MediaButtonHelper.findPreferredHandler(this);

		if (player instanceof JrtMusicPlayer)
		{
			final SessionRatingListener connector = new SessionRatingListener(this, this);
			// The cast assumes the connector's proxy is an Integer or null.
			mode = (Integer) bindAndWait(player.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (player instanceof AospMusicPlayer || player instanceof GoogleMusicPlayer)
		{
			final PodcastRatingReader connector = new PodcastRatingReader(this, this);
			mode = (Integer) bindAndWait(player.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (player instanceof HtcMusicPlayer)
		{
			final LibraryRatingReader connector = new LibraryRatingReader(this, this);
			mode = (Integer) bindAndWait(player.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (player instanceof SamsungMusicPlayer)
		{
			final NetworkRatingReader connector = new NetworkRatingReader(this, this);
			mode = (Integer) bindAndWait(player.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (player instanceof StockMusicPlayer)
		{
			final CloudRatingFetcher connector = new CloudRatingFetcher(this, this);
			mode = (Integer) bindAndWait(player.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		}

		return mode;
	}

	/**
	 * Blocks the calling thread, polling every 10 ms until the connector reports connected, for at
	 * most about 200 × 10 ms = 2 seconds. Interrupts do not end the wait. Returns null if the bind
	 * is refused, throws SecurityException or does not connect in time.
	 */
	public Object bindAndWait(final Intent serviceIntent, final ServiceConnector connector, final int flag)
	{
		Object proxy = null;
		try
		{

			// When bindService returns false, no connection is waited for and the proxy stays
			// null.
			final boolean bound = bindService(serviceIntent, connector, flag);
			if (bound)
			{
				for (int i = 0; !connector.connected && i < 200; i++)
				{
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException ignored)
					{
					}
				}

				// Read even after a timeout, so the result is whatever the connector holds at that
				// point.
				proxy = connector.serviceProxy;
			}
		} catch (final SecurityException ignored)
		{
		}
		return proxy;
	}

	public void setShuffleMode(final int shuffleMode)
	{
		// Unlike getShuffleMode, the checks are separate ifs, so a player matching several types
		// is bound once for each matching type.
		PlayerControlBase currentPlayer = MediaButtonHelper.findPreferredHandler(this);

		if (currentPlayer instanceof JrtMusicPlayer)
		{
			final PlayerRatingOperation op = new PlayerRatingOperation(this, this, shuffleMode);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		} if (currentPlayer instanceof AospMusicPlayer || currentPlayer instanceof GoogleMusicPlayer)
		{
			final LegacyPlayerRatingOperation op = new LegacyPlayerRatingOperation(this, this, shuffleMode);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		} if (currentPlayer instanceof HtcMusicPlayer)
		{
			final ThirdPartyRatingOperation op = new ThirdPartyRatingOperation(this, this, shuffleMode);
			bindAndWait(currentPlayer.getServiceIntent(), op, Context.BIND_AUTO_CREATE);
		} if (currentPlayer instanceof SamsungMusicPlayer)
		{
			// These last two operations receive no shuffleMode argument.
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
		// Only ratings from 0 to 5 that differ from the track's current rating are sent; k = 3 on
		// a track rated 3 sends nothing, and k = -1 is never sent.
		if (k != currentTrack.getRating() && k > -1 && k < 6)
			RatingsFiles.sendRating(this, k, currentTrack.getTrack(), currentTrack.getArtist(), currentTrack.getAlbum(), currentTrack.getSongPath());
	}

	/**
	 * Same dispatch as getShuffleMode, but with the updater connectors. Other players yield
	 * null.
	 */
	public Integer getRepeatMode()
	{
		PlayerControlBase currentPlayer = MediaButtonHelper.findPreferredHandler(this);

		Integer mode = null;
		if (currentPlayer instanceof JrtMusicPlayer)
		{
			final SessionRatingUpdater connector = new SessionRatingUpdater(this, this);
			mode = (Integer) bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof AospMusicPlayer || currentPlayer instanceof GoogleMusicPlayer)
		{
			final PodcastRatingUpdater connector = new PodcastRatingUpdater(this, this);
			mode = (Integer) bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof HtcMusicPlayer)
		{
			final LibraryRatingUpdater connector = new LibraryRatingUpdater(this, this);
			mode = (Integer) bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof SamsungMusicPlayer)
		{
			final NetworkRatingUpdater connector = new NetworkRatingUpdater(this, this);
			mode = (Integer) bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		} else if (currentPlayer instanceof StockMusicPlayer)
		{
			final CloudRatingUpdater connector = new CloudRatingUpdater(this, this);
			mode = (Integer) bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		}

		return mode;
	}

	/**
	 * Like setShuffleMode, each player type is checked on its own.
	 */
	public void setRepeatMode(final int repeatMode)
	{
		PlayerControlBase currentPlayer = MediaButtonHelper.findPreferredHandler(this);

		if (currentPlayer instanceof JrtMusicPlayer)
		{
			final SessionRatingWriter connector = new SessionRatingWriter(this, this, repeatMode);
			bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof AospMusicPlayer || currentPlayer instanceof GoogleMusicPlayer)
		{
			final PodcastRatingWriter connector = new PodcastRatingWriter(this, this, repeatMode);
			bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof HtcMusicPlayer)
		{
			final LibraryRatingWriter connector = new LibraryRatingWriter(this, this, repeatMode);
			bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof SamsungMusicPlayer)
		{
			final NetworkRatingWriter connector = new NetworkRatingWriter(this, this, repeatMode);
			bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		}

		if (currentPlayer instanceof StockMusicPlayer)
		{
			final CloudRatingWriter connector = new CloudRatingWriter(this, this, repeatMode);
			bindAndWait(currentPlayer.getServiceIntent(), connector, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A null intent is skipped, and any exception from the updater is swallowed here.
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
		// Built here so that onHandleIntent and onDestroy find the updater set.
		helper = new MediaWidgetUpdater(this);
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		// Releases the updater through its finalize method before the service itself is torn down.
		helper.finalize();
		super.onDestroy();
	}
}
