/*
 * Turns a simple Last.fm scrobbler broadcast into a track bundle. It maps the numeric state to a
 * Track play state and hands "duration" to buildBroadcastBundle as the length extra's key. Any
 * failure gives null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Parses the simple Last.fm scrobbler's broadcasts (com.example.aslfms.*): "state" is 0 start, 1
 * resume, 2 pause or 3 complete, and "duration" the song's length in seconds.
 */
public class LastFmSimpleHandler extends BaseTrackParser
{
	/**
	 * Indexed by the broadcast's state number, so the order here has to stay 0 start, 1 resume, 2
	 * pause, 3 complete.
	 */
	private static final int[] PLAY_STATES = { Track.PLAYSTATE_START, Track.PLAYSTATE_RESUME, Track.PLAYSTATE_PAUSE,
			Track.PLAYSTATE_COMPLETE };

	public LastFmSimpleHandler()
	{
	}

	@Override
	public Bundle parseBroadcast(Context context, Intent intent)
	{
		Bundle bundle = null;
		try
		{
			// A missing or unknown state throws here and gives null.
			int playState = PLAY_STATES[intent.getIntExtra("state", -1)];
			// The bundle is tagged with Track.ADAM_TYPE, and exceptions thrown inside
			// buildBroadcastBundle also end in a null result.
			bundle = buildBroadcastBundle(context, intent, "duration", playState, Track.ADAM_TYPE);
		}
		catch (Exception ex)
		{
		}
		return bundle;
	}
}
