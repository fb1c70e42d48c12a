/*
 * Intent-based player entry for a package shared with GoogleMusicAltPlayer, with a player id
 * distinct from both that package and the other entry's id.
 */
package com.valrezo.mediaWidget.players;

import android.content.Intent;

public class GoogleMusicPlayer extends MediaPlayerInfo {
	@Override
	public boolean isIntentBased() {
		return true;
	}

	@Override
	public String getPackageName() {
		return "com.google.android.music";
	}

	@Override
	public String getPlayerId() {
		return "com.google.android.music1234";
	}

	@Override
	public Intent getServiceIntent() {
		// The service class name does not start with the package name; setClassName takes the two
		// separately.
		return (new Intent()).setClassName(getPackageName(), "com.android.music.MediaPlaybackService");
	}
}
