/*
 * Tracks the now-playing song in static fields that every instance shares. currentTrack holds the
 * latest broadcast and savedTrack the copy serialized to the private file "track". artworkTrack is
 * the song whose artwork was last written, serialized to "artworktrack". updateFromIntent fills
 * currentTrack, saveTrack moves it into savedTrack and clears it, and loadTrack restores from
 * disk. getRatingOr, getArtist, getTrackName, getAlbum, hasTrack and supportsShuffleRepeat read
 * only currentTrack, so after saveTrack they give defaults until the next update or load.
 * refreshArtwork writes new artwork only when the song, artist or album differs from artworkTrack.
 */
package com.valrezo.mediaWidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.valrezo.iSyncr.R;
import com.valrezo.shared.Track;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class PlaybackTrackStore
{
	private static Track savedTrack = null; // The track last written to the "track" file
	private static Track currentTrack = null; // The most recently received track, not yet saved

	private static Track artworkTrack = null; // The last track whose artwork we wrote
	private static boolean hasUnsavedTrack; // true if we have a track that's different from savedTrack

	/**
	 * Prefers the unsaved current track, falls back to the saved one, and returns null when
	 * neither exists.
	 */
	private Track getActiveTrack()
	{
		if (currentTrack != null)
		{
			return currentTrack;
		}
		if (savedTrack != null)
		{
			return savedTrack;
		}
		return null;
	}

	/**
	 * Reads only currentTrack, so once saveTrack has cleared it the default is returned even
	 * though savedTrack still holds a rating.
	 */
	public long getRatingOr(long defaultRating)
	{
		if (currentTrack != null)
		{
			return currentTrack.getRating();
		}
		return defaultRating;

	}

	public void refreshArtwork(Context context) throws IOException
	{
		try
		{
			if (context != null)
			{
				if ((currentTrack != null) || (savedTrack != null))
				{
					Track targetTrack = null;
					if (currentTrack != null)
					{
						targetTrack = currentTrack;
					}
					else if (savedTrack != null)
					{
						targetTrack = savedTrack;
					}

					if (targetTrack != null)
					{
						// if the last track whose artwork I wrote is not the same as the one we're about to write, then update it
						if ((artworkTrack == null) || ((artworkTrack != null) && !artworkTrack.equalsSongArtistAlbum(targetTrack)))
						{
							// artworkTrack is updated before the write, so when writing throws,
							// the catch stores the placeholder under this song and later refreshes
							// for it are skipped.
							artworkTrack = new Track(targetTrack);
							AlbumArtWriter.saveTrackArtwork(context, targetTrack);
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure puts the bundled unknown-album image in place of the artwork; an
			// exception thrown by this fallback propagates to the caller.
			Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.albumart_unknown);
			AlbumArtWriter.saveBitmap(context, "artwork", iconBitmap);
			saveArtworkTrack(context);
		}
	}

	/**
	 * Sets the rating on currentTrack if there is one, otherwise on savedTrack, in memory only;
	 * this method writes nothing to disk.
	 */
	public void setRating(Context context, long rating)
	{
		if (context != null)
		{
			Track activeTrack = getActiveTrack();
			if (activeTrack != null)
				activeTrack.setRating(rating);
		}
	}

	/**
	 * Pending means the active track is unrated (negative rating) or a saved track exists and a
	 * different current track hasn't been saved yet.
	 */
	public boolean isRatingPending()
	{
		Track activeTrack = getActiveTrack();
		if ((activeTrack != null) && (activeTrack.getRating() < 0))
			return true;
		if ((savedTrack != null) && hasUnsavedTrack)
			return true;
		return false;
	}

	/**
	 * Returns true when the intent is ignored: null context or intent, or a repeat of the saved
	 * song. Returns false after currentTrack is replaced or, on any exception, cleared.
	 */
	public boolean updateFromIntent(Context context, Intent intent)
	{
		if (context == null)
			return true;
		if (intent == null)
			return true;

		try
		{
			Bundle b = intent.getExtras();
			Track newTrack = new Track(b);
			if (newTrack == null)
				return true;

			// A broadcast for the saved song is dropped when its player type differs or its title
			// is "Unknown", so savedTrack keeps its data.
			if (newTrack.equalsSongArtistAlbum(savedTrack) && ((newTrack.getTrackType() != savedTrack.getTrackType()) || newTrack.getTrack().equals("Unknown")))
			{
				return true;
			}

			// An "Unknown" title keeps currentTrack's metadata and takes only the new play state;
			// with no currentTrack this throws and the catch clears it.
			if (newTrack.getTrack().equals("Unknown"))
			{
				b = Track.buildTrackBundle(currentTrack.getTrack(), currentTrack.getArtist(), currentTrack.getAlbum(), currentTrack.getSongID(), currentTrack.getAlbumID(), currentTrack.getMillis(), newTrack.getTrackState(), currentTrack.getTrackType(), currentTrack.getSongPath());
				currentTrack = new Track(b);
			}
			else
			{
				currentTrack = newTrack;
			}

			// The same song id and title as the saved track carry its rating over, so a repeated
			// broadcast keeps the rating.
			if ((savedTrack != null) && currentTrack.getSongID().equals(savedTrack.getSongID()))
			{
				if (savedTrack.getTrack().equals(currentTrack.getTrack()))
				{
					currentTrack.setRating(savedTrack.getRating());
				}
			}
		}
		catch (Exception ex)
		{
			currentTrack = null;
		}
		// Runs after both the normal path and the catch, so the flag always reflects the final
		// currentTrack.
		hasUnsavedTrack = (currentTrack != null) && !currentTrack.equals(savedTrack);
		return false;
	}

	/**
	 * Any failure, such as no file, unreadable data or a class mismatch, clears artworkTrack and
	 * deletes the file so the next load starts empty.
	 */
	public void loadArtworkTrack(Context context)
	{
		try
		{
			FileInputStream artworkStream = context.openFileInput("artworktrack");
			if (artworkStream != null)
			{
				ObjectInputStream objectinputstream = new ObjectInputStream(artworkStream);
				if (objectinputstream != null)
				{
					artworkTrack = (Track) objectinputstream.readObject();
					objectinputstream.close();
				}
				artworkStream.close();
			}
		}
		catch (Exception ex)
		{
			artworkTrack = null;
			context.deleteFile("artworktrack");
		}
	}

	/**
	 * No track, or a track of the default or core player type, gets the shuffle and repeat
	 * buttons.
	 */
	public boolean supportsShuffleRepeat()
	{
		if (currentTrack == null)
			return true;
		int trackType = currentTrack.getTrackType();
		if ((trackType == Track.DEFAULT_TYPE) || (trackType == Track.CORE_PLAYER))
			return true;

		return false;
	}

	public String getArtist()
	{
		if (currentTrack != null)
		{
			return currentTrack.getArtist();
		}
		return "";

	}

	/**
	 * Does nothing when artworkTrack is null; otherwise it replaces the file, and deletes it if
	 * writing fails.
	 */
	public void saveArtworkTrack(Context context)
	{
		try
		{
			if (artworkTrack != null)
			{
				context.deleteFile("artworktrack");

				FileOutputStream outStream = context.openFileOutput("artworktrack", Context.MODE_PRIVATE);
				if (outStream != null)
				{
					ObjectOutputStream objectoutstream = new ObjectOutputStream(outStream);
					if (objectoutstream != null)
					{
						objectoutstream.writeObject(artworkTrack);
						objectoutstream.close();
					}
					outStream.close();
				}
			}
		}
		catch (Exception ex)
		{
			context.deleteFile("artworktrack");
		}
	}

	public int getTrackState()
	{
		if (currentTrack != null)
		{
			return currentTrack.getTrackState();
		}
		if (savedTrack != null)
		{
			return savedTrack.getTrackState();
		}

		// Not playing is returned only when there is no track at all.
		return Track.PLAYSTATE_NOT_PLAYING;
	}

	/**
	 * Reads the file only when savedTrack isn't already in memory, then always sets currentTrack
	 * to savedTrack, replacing any unsaved current track.
	 */
	public void loadTrack(Context context)
	{
		if (context != null)
		{
			try
			{
				if (savedTrack == null)
				{
					FileInputStream trackStream = context.openFileInput("track");
					if (trackStream != null)
					{
						ObjectInputStream objectinputstream = new ObjectInputStream(trackStream);
						if (objectinputstream != null)
						{
							savedTrack = (Track) objectinputstream.readObject();

							objectinputstream.close();
						}
						trackStream.close();
					}
				}
				currentTrack = savedTrack;
			}
			catch (Exception ex)
			{
				savedTrack = null;
				currentTrack = null;
			}
		}
	}

	public String getTrackName()
	{
		if (currentTrack != null)
		{
			return currentTrack.getTrack();
		}
		return "";
	}

	/**
	 * Runs only when currentTrack is set and differs from savedTrack. State moves before the
	 * write, and if the write throws the catch clears both tracks.
	 */
	public void saveTrack(Context context)
	{

		if ((context != null) && (currentTrack != null))
		{
			try
			{
				boolean shouldSave = ((savedTrack == null) || !currentTrack.equals(savedTrack));
				if (shouldSave)
				{
					context.deleteFile("track");
					savedTrack = currentTrack;
					currentTrack = null;
					hasUnsavedTrack = false;

					FileOutputStream trackStream = context.openFileOutput("track", Context.MODE_PRIVATE);
					if (trackStream != null)
					{
						ObjectOutputStream objectoutputstream = new ObjectOutputStream(trackStream);
						if (objectoutputstream != null)
						{
							objectoutputstream.writeObject(savedTrack);
							objectoutputstream.close();
						}
						trackStream.close();
					}

				}
			}
			catch (Exception ex)
			{
				savedTrack = null;
				currentTrack = null;
			}
		}
	}

	public String getAlbum()
	{
		if (currentTrack != null)
		{
			return currentTrack.getAlbum();
		}
		return "";
	}

	public boolean hasTrack()
	{
		return currentTrack != null;
	}

	/**
	 * Builds a separate Track from the active track's bundle; returns null when there is no track
	 * or construction throws.
	 */
	public Track getTrackCopy()
	{
		Track returnTrack = null;
		try
		{
			returnTrack = new Track(getActiveTrackBundle());
		}
		catch (Exception e)
		{
		}
		return returnTrack;
	}

	public Bundle getActiveTrackBundle()
	{
		Track track = getActiveTrack();
		if (track == null)
		{
			return null;
		}
		// The rating is not among the values passed to buildTrackBundle.
		Bundle b = Track.buildTrackBundle(track.getTrack(), track.getArtist(), track.getAlbum(), track.getSongID(), track.getAlbumID(), track.getMillis(), track.getTrackState(), track.getTrackType(), track.getSongPath());
		return b;
	}
}
