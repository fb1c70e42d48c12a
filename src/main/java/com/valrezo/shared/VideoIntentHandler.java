/*
 * Turns a video play count broadcast into a track bundle tagged Track.VIDEO_PLAYER, using "secs"
 * as the length key. Any exception gives null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Parses video players' play count broadcasts (com.valrezo.VideoPlaycountBroadcast): the video in
 * the "track", "artist" and "album" extras, its length in "secs", and whether it is playing in
 * "playing". The video type keeps it off the widgets and marks it as a video in the play log.
 */
public class VideoIntentHandler extends BaseTrackParser
{
	public VideoIntentHandler()
	{
	}

	@Override
	public Bundle parseBroadcast(Context context, Intent intent)
	{
		Bundle bundle = null;
		try
		{
			// Unlike ScrobbleDroidHandler, there is no hasExtra check, so a broadcast without
			// "playing" counts as not playing and still yields a bundle.
			int playState = intent.getBooleanExtra("playing", false) ? Track.PLAYSTATE_PLAYING : Track.PLAYSTATE_NOT_PLAYING;
			bundle = buildBroadcastBundle(context, intent, "secs", playState, Track.VIDEO_PLAYER);
		}
		catch (Exception ex)
		{
		}
		return bundle;
	}
}
