/*
 * Builds and pushes the home-screen widget views for three widget layouts from one shared playback
 * track store, and handles the intents that change them. handleAction loads the stored track, then
 * sends each action to a handler: refresh, playback change, rating, shuffle toggle or repeat
 * toggle. Each handler that redraws ends in updateWidgets, which fills fresh RemoteViews for each
 * installed provider and saves the track. The playing flag, the error flag and the shuffle and
 * repeat modes are static, so every instance shares them. The constructor reloads the playing and
 * error flags from default shared preferences, where later calls write them.
 */
package com.valrezo.mediaWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.valrezo.iSyncr.R;
import com.valrezo.iSyncr.StorageLocator;
import com.valrezo.shared.Track;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaWidgetUpdater
{
	/**
	 * Static store of the current track, rating and artwork, shared by every instance and loaded
	 * again at the start of each handleAction call.
	 */
	private static PlaybackTrackStore playback = new PlaybackTrackStore();
	private static boolean playing = false;
	/**
	 * -1 means the mode has not been read from the service yet; while it stays -1 the shuffle and
	 * repeat buttons are hidden unless a call reads the mode again.
	 */
	protected static int shuffleMode = -1;
	protected static int repeatMode = -1;
	/**
	 * When true, refreshWidgets skips asking the service for a pending rating.
	 */
	private static boolean lastErrored = false;
	private RatingsHandlerRetrieverService service = null;

	public MediaWidgetUpdater(RatingsHandlerRetrieverService s)
	{
		// Any failure here is swallowed, but service is assigned first, so later calls can still
		// reach it even if reading preferences or artwork fails.
		try
		{
			service = s;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(service);
			playing = settings.getBoolean("areweplayingkey", false);
			lastErrored = settings.getBoolean("lasterroredkey", false);

			playback.loadArtworkTrack(service);
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Widget codes are 0 for the one-by-four layout, 1 for the normal layout and 2 for the big
	 * layout. An intent can name one code, defaulting to 2. Otherwise each provider with installed
	 * instances adds its code, so with only the normal and big widgets placed the list becomes [1,
	 * 2]. With none placed the method returns before saving the track. shuffleRepeatThrough is
	 * passed on only to the big layout, which alone has shuffle and repeat buttons.
	 */
	private void updateWidgets(Intent intent, boolean shuffleRepeatThrough)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service);

		int[] widgets;
		if (intent.hasExtra("whichWidget"))
		{
			widgets = new int[] { intent.getIntExtra("whichWidget", 2) };
		}
		else
		{
			List<Integer> list = new ArrayList<Integer>();

			int[] toCheck = null;

			toCheck = appWidgetManager.getAppWidgetIds(new ComponentName(service.getPackageName(), "com.valrezo.mediaWidget.MediaAppWidgetProviderOneByFour"));
			if (toCheck != null && toCheck.length > 0)
				list.add(0);

			toCheck = appWidgetManager.getAppWidgetIds(new ComponentName(service.getPackageName(), "com.valrezo.mediaWidget.MediaAppWidgetProviderNormal"));
			if (toCheck != null && toCheck.length > 0)
				list.add(1);

			toCheck = appWidgetManager.getAppWidgetIds(new ComponentName(service.getPackageName(), "com.valrezo.mediaWidget.MediaAppWidgetProviderBig"));
			if (toCheck != null && toCheck.length > 0)
				list.add(2);

			if (list.size() == 0)
			{
				return;
			}

			widgets = new int[list.size()];

			int count = 0;

			Iterator<Integer> iter = list.iterator();
			while (iter.hasNext())
			{
				Integer i = iter.next();
				widgets[count++] = i;
			}
		}

		RemoteViews views = null;
		ComponentName thisWidget = null;

		final int N = widgets.length;
		for (int i = 0; i < N; i++)
		{
			// Any code other than 0 or 1 gets the big layout. Only the normal and big layouts show
			// track text and artwork.
			switch (widgets[i])
			{
				case 0:
					views = new RemoteViews(service.getPackageName(), R.layout.one_by_four_widget);
					bindLaunchClick(views);
					bindPlayPauseButton(views);
					bindNextButton(views);
					bindPreviousButton(views);
					bindRatingStars(views, "com.valrezo.mediaWidget.MediaAppWidgetProviderOneByFour");
					thisWidget = new ComponentName(service.getPackageName(), "com.valrezo.mediaWidget.MediaAppWidgetProviderOneByFour");
					break;
				case 1:
					views = new RemoteViews(service.getPackageName(), R.layout.album_appwidget);
					bindLaunchClick(views);
					bindPlayPauseButton(views);
					bindNextButton(views);
					bindPreviousButton(views);
					bindRatingStars(views, "com.valrezo.mediaWidget.MediaAppWidgetProviderNormal");
					updateTrackInfo(views);
					thisWidget = new ComponentName(service.getPackageName(), "com.valrezo.mediaWidget.MediaAppWidgetProviderNormal");
					break;
				case 2:
				default:
					views = new RemoteViews(service.getPackageName(), R.layout.ratingwidgetbig);
					bindLaunchClick(views);
					bindPlayPauseButton(views);
					bindNextButton(views);
					bindPreviousButton(views);
					bindRatingStars(views, "com.valrezo.mediaWidget.MediaAppWidgetProviderBig");
					updateTrackInfo(views);
					bindShuffleButton(views, shuffleRepeatThrough);
					bindRepeatButton(views, shuffleRepeatThrough);
					thisWidget = new ComponentName(service.getPackageName(), "com.valrezo.mediaWidget.MediaAppWidgetProviderBig");
					break;
			}

			// Updating by ComponentName applies these views to all instances of that provider at
			// once.
			appWidgetManager.updateAppWidget(thisWidget, views);
		}

		playback.saveTrack(service);
	}

	private void bindLaunchClick(RemoteViews views)
	{
		// Link actions.
		Intent launchHomeIntent = new Intent(service, WidgetBroadcastReciever.class);
		launchHomeIntent.setAction("com.valrezo.action.LAUNCH_MUSIC_APP");
		PendingIntent launchHomePendingIntent = PendingIntent.getBroadcast(service, 0, launchHomeIntent, 0);
		views.setOnClickPendingIntent(R.id.album_appwidgetTop, launchHomePendingIntent);
	}

	/**
	 * Each star's click is a broadcast to the given provider, and each star uses a distinct
	 * action. Star n is drawn filled when the rating is at least n. For example, a rating of 3
	 * fills stars 1 to 3 and leaves 4 and 5 empty. A rating of 0, the default when the store has
	 * none, empties all five.
	 */
	private void bindRatingStars(RemoteViews views, String widgetName)
	{
		if (service != null && views != null)
		{
			long currentRating = playback.getRatingOr(0);

			ComponentName widget = new ComponentName(service.getPackageName(), widgetName);
			Intent ratingIntent = new Intent("com.valrezo.rating.Star1");
			ratingIntent.setComponent(widget);
			views.setOnClickPendingIntent(R.id.star1, PendingIntent.getBroadcast(service, 0, ratingIntent, 0));
			ratingIntent = new Intent("com.valrezo.rating.Star2");
			ratingIntent.setComponent(widget);
			views.setOnClickPendingIntent(R.id.star2, PendingIntent.getBroadcast(service, 1, ratingIntent, 0));
			ratingIntent = new Intent("com.valrezo.rating.Star3");
			ratingIntent.setComponent(widget);
			views.setOnClickPendingIntent(R.id.star3, PendingIntent.getBroadcast(service, 1, ratingIntent, 0));
			ratingIntent = new Intent("com.valrezo.rating.Star4");
			ratingIntent.setComponent(widget);
			views.setOnClickPendingIntent(R.id.star4, PendingIntent.getBroadcast(service, 1, ratingIntent, 0));
			ratingIntent = new Intent("com.valrezo.rating.Star5");
			ratingIntent.setComponent(widget);
			views.setOnClickPendingIntent(R.id.star5, PendingIntent.getBroadcast(service, 1, ratingIntent, 0));

			if (1 <= currentRating)
				views.setImageViewResource(R.id.star1, R.drawable.star);
			else
				views.setImageViewResource(R.id.star1, R.drawable.nostar);
			if (2 <= currentRating)
				views.setImageViewResource(R.id.star2, R.drawable.star);
			else
				views.setImageViewResource(R.id.star2, R.drawable.nostar);
			if (3 <= currentRating)
				views.setImageViewResource(R.id.star3, R.drawable.star);
			else
				views.setImageViewResource(R.id.star3, R.drawable.nostar);
			if (4 <= currentRating)
				views.setImageViewResource(R.id.star4, R.drawable.star);
			else
				views.setImageViewResource(R.id.star4, R.drawable.nostar);
			if (5 <= currentRating)
				views.setImageViewResource(R.id.star5, R.drawable.star);
			else
				views.setImageViewResource(R.id.star5, R.drawable.nostar);
		}
	}

	/**
	 * When shuffleRepeatThrough is true the mode is read from the service and cached in the static
	 * field; a null reply hides the button. Otherwise the cached value is used, so a toggle that
	 * was just sent shows without asking again.
	 */
	private void bindShuffleButton(RemoteViews views, boolean shuffleRepeatThrough)
	{
		if (views != null)
		{
			if (playback.supportsShuffleRepeat())
			{
				if(shuffleRepeatThrough)
				{
					Integer mode = service.getShuffleMode();
					if(mode == null)
					{
						views.setViewVisibility(R.id.Shuffle, View.GONE);
						return;
					}
					shuffleMode = mode;					
				}
				Intent shuffleIntent = new Intent("com.valrezo.rating.Toggle_Shuffle");
				
				views.setOnClickPendingIntent(R.id.Shuffle, PendingIntent.getBroadcast(service, 0, shuffleIntent, 0));
				// Modes 1 and 2 share the same icon. Any other non-negative value leaves the
				// layout's own image but still shows the button.
				if (shuffleMode != -1)
				{
					// 0 = shuffle off, 1 = normal shuffle, 2 = auto shuffle
					if (shuffleMode == 0)
					{
						views.setImageViewResource(R.id.Shuffle, R.drawable.ic_mp_shuffle_off_btn);
					}
					else if (shuffleMode == 1)
					{
						views.setImageViewResource(R.id.Shuffle, R.drawable.ic_mp_shuffle_on_btn);
					}
					else if (shuffleMode == 2)
					{
						views.setImageViewResource(R.id.Shuffle, R.drawable.ic_mp_shuffle_on_btn);
					}
					views.setViewVisibility(R.id.Shuffle, View.VISIBLE);
				}
				else
				{
					views.setViewVisibility(R.id.Shuffle, View.GONE);
				}
			}
			else
			{
				views.setViewVisibility(R.id.Shuffle, View.GONE);
			}
		}
	}

	/**
	 * Moves 0 to 1 and either 1 or 2 to 0. A value of -1 is left as it is but is still sent to the
	 * service. The redraw passes true, so the icon then shows the mode the service reports rather
	 * than the local guess.
	 */
	private void toggleShuffle(Intent intent)
	{
		if (shuffleMode == 0)
		{
			shuffleMode = 1;
		}
		else if (shuffleMode == 1 || shuffleMode == 2)
		{
			shuffleMode = 0;
		}

		service.setShuffleMode(shuffleMode);
		updateWidgets(intent, true);
	}

	/**
	 * The icon follows the static playing flag, which handlePlaybackChanged sets and the
	 * constructor restores.
	 */
	private void bindPlayPauseButton(RemoteViews views)
	{
		Intent playPauseIntent = new Intent(service, WidgetBroadcastReciever.class);
		playPauseIntent.setAction("com.valrezo.action.PAUSE_PLAY_PLEASE");

		PendingIntent playPausePendingIntent = PendingIntent.getBroadcast(service, 0, playPauseIntent, 0);
		views.setOnClickPendingIntent(R.id.control_play, playPausePendingIntent);

		if (playing)
		{
			views.setImageViewResource(R.id.control_play, R.drawable.pause_button);
		}
		else
		{
			views.setImageViewResource(R.id.control_play, R.drawable.play_button);
		}
		views.setViewVisibility(R.id.control_play, View.VISIBLE);
	}

	/**
	 * Same flow as bindShuffleButton: read and cache the mode from the service when asked, hide on
	 * null or -1, otherwise pick the icon for mode 0, 1 or 2.
	 */
	private void bindRepeatButton(RemoteViews views, boolean shuffleRepeatThrough)
	{
		if (views != null)
		{
			if (playback.supportsShuffleRepeat())
			{
				if(shuffleRepeatThrough)
				{
					Integer mode = service.getRepeatMode();
					if(mode == null)
					{
						views.setViewVisibility(R.id.Repeat, View.GONE);
						return;
					}
					repeatMode = mode;					
				}

				Intent repeatIntent = new Intent("com.valrezo.rating.Toggle_Repeat");
				views.setOnClickPendingIntent(R.id.Repeat, PendingIntent.getBroadcast(service, 0, repeatIntent, 0));
				if (repeatMode != -1)
				{
					// 0 = repeat off, 1 = repeat current, 2 = repeat all
					if (repeatMode == 0)
					{
						views.setImageViewResource(R.id.Repeat, R.drawable.ic_mp_repeat_off_btn);
					}
					else if (repeatMode == 2)
					{
						views.setImageViewResource(R.id.Repeat, R.drawable.ic_mp_repeat_all_btn);
					}
					else if (repeatMode == 1)
					{
						views.setImageViewResource(R.id.Repeat, R.drawable.ic_mp_repeat_once_btn);
					}
					views.setViewVisibility(R.id.Repeat, View.VISIBLE);
				}
				else
				{
					views.setViewVisibility(R.id.Repeat, View.GONE);
				}
			}
			else
			{
				views.setViewVisibility(R.id.Repeat, View.GONE);
			}
		}
	}

	/**
	 * Cycles 0 to 2, 2 to 1 and 1 to 0, that is off, then repeat all, then repeat current. -1 or
	 * any other value is sent to the service unchanged.
	 */
	private void toggleRepeat(Intent intent)
	{
		if (repeatMode == 0)
		{
			repeatMode = 2;
		}
		else if (repeatMode == 2)
		{
			repeatMode = 1;
		}
		else if (repeatMode == 1)
		{
			repeatMode = 0;
		}

		service.setRepeatMode(repeatMode);
		updateWidgets(intent, true);
	}

	private void bindNextButton(RemoteViews views)
	{
		if (views != null)
		{
			Intent nextIntent = new Intent(service, WidgetBroadcastReciever.class);
			nextIntent.setAction("com.valrezo.action.NEXT_PLEASE");

			PendingIntent nextPendingIntent = PendingIntent.getBroadcast(service, 0, nextIntent, 0);
			views.setViewVisibility(R.id.control_next, View.VISIBLE);
			views.setOnClickPendingIntent(R.id.control_next, nextPendingIntent);
		}
	}

	/**
	 * The tapped star's value arrives as the ratingValue extra, defaulting to 0. The new value is
	 * stored locally before the service saves it for a copy of the current track. The redraw
	 * passes false, so shuffle and repeat keep their cached modes.
	 */
	private void setRating(Intent intent)
	{
		long rating = intent.getLongExtra("ratingValue", 0);

		// Tapping the first star on a one-star track clears the rating
		if (rating == 1 && playback.getRatingOr(0) == 1)
			playback.setRating(service, 0);
		else
			playback.setRating(service, rating);

		service.saveRating(playback.getTrackCopy(), playback.getRatingOr(0));

		updateWidgets(intent, false);
	}

	private void bindPreviousButton(RemoteViews views)
	{
		if (views != null)
		{
			Intent previousIntent = new Intent(service, WidgetBroadcastReciever.class);
			previousIntent.setAction("com.valrezo.action.PREVIOUS_PLEASE");

			PendingIntent previousPendingIntent = PendingIntent.getBroadcast(service, 0, previousIntent, 0);
			views.setViewVisibility(R.id.control_previous, View.VISIBLE);
			views.setOnClickPendingIntent(R.id.control_previous, previousPendingIntent);
		}
	}

	private void handlePlaybackChanged(Intent intent)
	{
		boolean somethingChanged = playback.updateFromIntent(service, intent);

		// Widgets are redrawn and the playing flag saved only when updateFromIntent() returns false;
		// a true result leaves everything untouched.
		if (!somethingChanged)
		{
			// Resume, start and playing count as playing; every other status, including unknown
			// ones, shows the play button.
			switch (playback.getTrackState())
			{
				case Track.PLAYSTATE_RESUME:
				case Track.PLAYSTATE_START:
				case Track.PLAYSTATE_PLAYING:
					playing = true;
					break;
				default:
					playing = false;
			}

			// Save the playing state
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(service);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("areweplayingkey", playing);
			editor.commit();

			refreshWidgets(intent);
		}
	}

	/**
	 * updateErrorState returns true when there is no error, so track text and artwork are written
	 * only then. With no track it is still called so the error text is drawn.
	 */
	private void updateTrackInfo(RemoteViews views)
	{
		if (service != null && views != null)
		{
			if (!playback.hasTrack())
			{
				updateErrorState(views);
			}
			else
			{
				if (updateErrorState(views))
				{
					views.setViewVisibility(R.id.title, View.VISIBLE);
					views.setViewVisibility(R.id.album, View.VISIBLE);
					views.setViewVisibility(R.id.artist, View.VISIBLE);

					views.setTextViewText(R.id.title, playback.getTrackName());
					views.setTextViewText(R.id.artist, playback.getArtist());
					views.setTextViewText(R.id.album, playback.getAlbum());
					try
					{
						playback.refreshArtwork(service);
						views.setImageViewUri(R.id.albumArt, Uri.withAppendedPath(Uri.parse(service.getString(R.string.contentProvider)), playback.getTrackCopy().toString()));
					}
					catch (Exception e)
					{
						Resources r = service.getResources();
						Uri imgUri = Uri.parse("android.resource://" + r.getResourcePackageName(R.drawable.albumart_unknown) + '/' + r.getResourceTypeName(R.drawable.albumart_unknown) + '/'
								+ r.getResourceEntryName(R.drawable.albumart_unknown));
						views.setImageViewUri(R.id.albumArt, imgUri);
					}
				}
			}
		}
	}

	/**
	 * A pending rating is fetched from the service only when the last render showed no error. That
	 * path also sets shuffleRepeatThrough, so shuffle and repeat modes are re-read in the same
	 * redraw. A failed lookup is ignored and the widgets are still redrawn with the rating the
	 * store already had.
	 */
	private void refreshWidgets(Intent intent)
	{
		boolean shuffleRepeatThrough = false;
		if (playback.isRatingPending() && !lastErrored)
		{
			shuffleRepeatThrough = true;
			try
			{
				long rating = service.resolveRating(playback.getTrackCopy());
				playback.setRating(service, rating);
			}
			catch (Exception e)
			{
				
			}
		}

		updateWidgets(intent, shuffleRepeatThrough);
	}

	/**
	 * Storage being unavailable is checked before an empty track, so with both conditions the
	 * storage message wins. The message goes in the artist field, with the title and album
	 * blanked.
	 */
	private boolean updateErrorState(RemoteViews views)
	{
		boolean noerror = true;
		CharSequence errorState = null;

		if (!StorageLocator.isStorageAvailable())
			errorState = service.getText(R.string.sdcard_busy_title);
		else if (!playback.hasTrack())
			errorState = service.getText(R.string.emptyplaylist);

		if (errorState != null)
		{
			lastErrored = true;
			noerror = false;

			views.setImageViewResource(R.id.albumArt, R.drawable.albumart_unknown);
			views.setTextViewText(R.id.title, "");
			views.setTextViewText(R.id.album, "");
			views.setTextViewText(R.id.artist, errorState);
		}
		else
		{
			// The flag is written to preferences only in this branch, as false.
			lastErrored = false;
			noerror = true;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(service);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("lasterroredkey", lastErrored);
			editor.commit();
		}
		return noerror;
	}

	/**
	 * Synchronized on this instance. The track is loaded before any dispatch so every handler
	 * works on the stored track. A non-null action that matches none of the branches loads the
	 * track and does nothing else.
	 */
	public synchronized void handleAction(Intent intent)
	{
		String action = intent.getAction();
		
		playback.loadTrack(service);
		
		if (action == null)
			refreshWidgets(intent);
		else if (action.equals(service.getString(R.string.widget_music_process_action)))
			handlePlaybackChanged(intent);
		else if (action.equals("com.valrezo.rating.Set_Rating"))
			setRating(intent);
		else if (action.equals("com.valrezo.rating.Toggle_Shuffle"))
			toggleShuffle(intent);
		else if (action.equals("com.valrezo.rating.Toggle_Repeat"))
			toggleRepeat(intent);
	}
	
	  /**
	   * Saves the artwork track when the object is finalized. The garbage collector decides when
	   * that runs, and it may never run.
	   */
	  @Override
	  public void finalize()
	  {
		  playback.saveArtworkTrack(service);
	  }
}
