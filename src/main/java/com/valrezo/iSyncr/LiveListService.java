/*
 * Hands live-list updates to LiveListService by packing them into explicitly addressed intents
 * whose action names the job. Play-count and mount updates are sent as they are. A rating update
 * is first written to SongStore by path on the caller's thread and then sent. onHandleIntent reads
 * the extras back and passes them to MediaStoreSync, and for ratings also to RatingsFiles.
 */
package com.valrezo.iSyncr;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.valrezo.ServiceHelpers.WakeLockIntentService;
import com.valrezo.mediaWidget.MediaButtonHelper;
import com.valrezo.mediaWidget.RatingsFiles;
import com.valrezo.shared.Track;

/**
 * Runs live-list work sent by the static helpers below. Each intent carries one of three actions,
 * dispatched in onHandleIntent.
 */
public class LiveListService extends WakeLockIntentService
{

	public LiveListService() {
		super("livelist");
	}

	@Override
	public IBinder getBinder(Intent intent)
	{
		// Returning null means clients cannot bind; work arrives through startService.
		return null;
	}
	
	/**
	 * Does nothing when play counting is disabled in MediaButtonHelper. Track fields go in through
	 * Track.buildTrackBundle and are rebuilt by the Track(Bundle) constructor in onHandleIntent,
	 * so the two must agree on keys.
	 */
	public static void sendPlayCountUpdate(Context context, Track track, Integer playCount, Boolean skipCount, Long playtime)
	{
		if (MediaButtonHelper.isPlayCountEnabled(context))
		{
			Intent updateIntent = new Intent("com.valrezo.livelist.update_play_count");
			Bundle b = Track.buildTrackBundle(track);
			updateIntent.putExtras(b);
			
			// On the service side, missing extras fall back to 0, false and 0.
			updateIntent.putExtra("playcount", playCount);
			updateIntent.putExtra("skipcount", skipCount);
			updateIntent.putExtra("playtime", playtime);
			updateIntent.setComponent(new ComponentName(context.getPackageName(),
						"com.valrezo.iSyncr.LiveListService"));
					context.startService(updateIntent);
			
		}
	}
	
	/**
	 * Passes the mount path to onHandleIntent, which hands it to MediaStoreSync.runSync.
	 */
	public static void sendMediaMounted(Context context, String mountPath)
	{
		Intent updateIntent = new Intent("com.valrezo.livelist.media_mounted");
		updateIntent.putExtra("mountPath", mountPath);
		updateIntent.setComponent(new ComponentName(context.getPackageName(),
				"com.valrezo.iSyncr.LiveListService"));
		context.startService(updateIntent);
	}
	
	/**
	 * Writes the rating locally before queuing the service work, keyed by the path from
	 * MediaPlaylistSync.resolveTrackPath; a null or empty path skips the store. The intent is sent
	 * whether or not the store write succeeded, and it carries the caller's songPath rather than
	 * the resolved one.
	 */
	public static void sendRatingUpdate(Context context, String songName, String artistName, String albumName,
			Long newRating, String songPath)
	{
		SongStore songStore = new SongStore(context);
		try
		{
			String resolvedName = MediaPlaylistSync.resolveTrackPath(context, songName, artistName, albumName, songPath);

			if (resolvedName != null && resolvedName.length() != 0)
			{
				ContentValues cv = new ContentValues();
				cv.put("_rating", newRating);
				boolean updated = songStore.update(resolvedName, cv);
				// Insert a new row when no existing song matched the path
				if (updated == false)
				{
					// The rating set above is still in cv, so the inserted row carries it along
					// with the path and tags.
					cv.put("_path", resolvedName);
					cv.put("_name", songName);
					cv.put("_artist", artistName);
					cv.put("_album", albumName);
					songStore.save(cv);
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
			// Closed in finally, so the store is released even when resolving or writing throws.
			songStore.close();
		}

		Intent updateIntent = new Intent("com.valrezo.livelist.update_rating");
		updateIntent.putExtra("songName", songName);
		updateIntent.putExtra("artistName", artistName);
		updateIntent.putExtra("albumName", albumName);
		updateIntent.putExtra("newRating", newRating);
		updateIntent.putExtra("songPath", songPath);
		updateIntent.setComponent(new ComponentName(context.getPackageName(),
				"com.valrezo.iSyncr.LiveListService"));
		context.startService(updateIntent);
	}
	
	/**
	 * Dispatches on the action string; an action matching none of the three does nothing, and any
	 * exception ends handling of that intent.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		try {
		if (intent != null)
		{
			String action = intent.getAction();
	
			if (action.equals("com.valrezo.livelist.media_mounted"))
			{
				String mountPath = intent.getStringExtra("mountPath");
				MediaStoreSync.runSync(this, mountPath);
			}
			else if (action.equals("com.valrezo.livelist.update_rating"))
			{
				String songName = intent.getStringExtra("songName");
				String artistName = intent.getStringExtra("artistName");
				String albumName = intent.getStringExtra("albumName");
				// A missing rating reads as 0.
				long newRating = intent.getLongExtra("newRating", 0);
				String songPath = intent.getStringExtra("songPath");
				
				// The rating goes to MediaStoreSync first, then to RatingsFiles with the original
				// songPath.
				MediaStoreSync.runRatingSync(this, songName, artistName, albumName, newRating);
				RatingsFiles.updateRating(this, newRating, songName, artistName, albumName, songPath);
			}	
			else if (action.equals("com.valrezo.livelist.update_play_count"))
			{
				// Rebuilds the track from the same extras bundle that also holds playcount,
				// skipcount and playtime.
				Track t = new Track(intent.getExtras());
				int playCount = intent.getIntExtra("playcount", 0);
				boolean skipCount = intent.getBooleanExtra("skipcount", false);
				long playtime = intent.getLongExtra("playtime", 0);
				MediaStoreSync.recordPlayback(this, t, playCount, skipCount, playtime);
			}
		}
		} catch (final Exception ex)
		{
		}
	}
}
