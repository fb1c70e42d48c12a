/*
 * Turns the vendor player's broadcast into a track bundle. It chooses a play state from the
 * action's suffix and then builds the bundle with "secs" as the length key. Any failure gives
 * null.
 */
package com.valrezo.shared;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Parses the broadcasts of the vendor's own player (com.valrezo.music.*): metachanged starts a
 * song, playbackcomplete ends it, and playstatechanged resumes or pauses it by its "playing" extra.
 */
public class PlayerBroadcastHandler extends BaseTrackParser
{
	public PlayerBroadcastHandler()
	{
	}

	@Override
	public Bundle parseBroadcast(Context context, Intent intent)
	{
		Bundle bundle = null;
		try
		{
			// The action is read from an extra, not from intent.getAction(). If that extra is
			// missing, endsWith throws NullPointerException, which the catch turns into a null
			// result.
			String action = intent.getStringExtra("com.valrezo.broadcast_action");
			int playState;
			// Only the suffix is checked, so any prefix matches. For example ...metachanged gives
			// START, and every action other than metachanged or playbackcomplete falls through to
			// the "playing" test.
			if (action.endsWith("metachanged"))
				playState = Track.PLAYSTATE_START;
			else if (action.endsWith("playbackcomplete"))
				playState = Track.PLAYSTATE_COMPLETE;
			else
				playState = intent.getBooleanExtra("playing", false) ? Track.PLAYSTATE_RESUME : Track.PLAYSTATE_PAUSE;
			// A missing "playing" extra counts as a pause, because the default is false.
			bundle = buildBroadcastBundle(context, intent, "secs", playState, Track.DEFAULT_TYPE);
		}
		catch (Exception ex)
		{
		}
		return bundle;
	}
}
