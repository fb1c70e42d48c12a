/*
 * Player entry keyed by one package string, marked intent based, whose service intent names a
 * playback service class inside that same package.
 */
package com.valrezo.mediaWidget.players;

import android.content.Intent;

public class AospMusicPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.android.music";
	}

	@Override
	public String getPlayerId() {
		return "com.android.music";
	}
	
	@Override
	public boolean isIntentBased() {
		return true;
	}
	
	@Override
	public Intent getServiceIntent() {
		return (new Intent()).setClassName(getPackageName(), "com.android.music.MediaPlaybackService");
	}
}
