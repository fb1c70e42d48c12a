/*
 * Turns a scrobbler status broadcast into a track bundle marked Track.JJC1138_TYPE. It returns
 * null when "playing" is absent or when parsing throws.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Parses the scrobbler status broadcasts of players (net.example.*): the song, and whether it is
 * playing in the required "playing" extra.
 */
public class ScrobbleDroidHandler extends BaseTrackParser
{
	public ScrobbleDroidHandler()
	{
	}

	@Override
	public Bundle parseBroadcast(Context context, Intent intent)
	{
		Bundle bundle = null;
		try
		{
			// Without this check a broadcast lacking "playing" would read as not playing. Here it
			// yields null and buildBroadcastBundle is never called.
			if (intent.hasExtra("playing"))
			{
				// The default false is never used, because the extra is known to be present.
				int playState = intent.getBooleanExtra("playing", false) ? Track.PLAYSTATE_PLAYING : Track.PLAYSTATE_NOT_PLAYING;
				bundle = buildBroadcastBundle(context, intent, "secs", playState, Track.JJC1138_TYPE);
			}
		}
		catch (Exception ex)
		{
		}
		return bundle;
	}
}
