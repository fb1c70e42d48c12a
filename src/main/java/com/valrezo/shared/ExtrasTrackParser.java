/*
 * Builds a core-player track bundle, but only for broadcasts that carry a valid "id" extra. The
 * fields are read from the static cache after matchTrack, whether or not the lookup matched. The
 * play state is playing or not playing according to the "playing" extra, and not playing when that
 * extra is absent. Errors yield null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrezo.MusicMonitor2.SongIdentifier;

public class ExtrasTrackParser extends BaseTrackParser
{
	public ExtrasTrackParser()
	{

	}

	@Override
	public Bundle parseBroadcast(Context context, Intent intent)
	{
		Bundle bundle = null;
		try
		{
			SongIdentifier id = getSongIdentifier(intent);
			if (!id.isValid())
				return bundle;

			matchTrack(context, intent.getStringExtra("track"), null, null, id, -1l);
			String title = currentTitle;
			String artist = currentArtist;
			String album = currentAlbum;
			// A null cached length throws on unboxing, which leaves bundle null.
			long duration = currentDuration;
			long albumID = currentAlbumId;
			String path = currentPath;

			int playingState = Track.PLAYSTATE_NOT_PLAYING;

			if (intent.hasExtra("playing"))
			{
				playingState = intent.getBooleanExtra("playing", true) ? Track.PLAYSTATE_PLAYING : Track.PLAYSTATE_NOT_PLAYING;
			}
			bundle = Track.buildTrackBundle(title, artist, album, id, albumID, duration, playingState, Track.CORE_PLAYER, path);
		}
		catch (Exception ex)
		{
		}

		return bundle;
	}
}
