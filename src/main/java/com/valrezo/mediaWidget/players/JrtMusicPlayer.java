/*
 * Intent-based player entry with one string as package and player id; its service intent names a
 * service class outside that package prefix.
 */
package com.valrezo.mediaWidget.players;

import android.content.Intent;

public class JrtMusicPlayer extends MediaPlayerInfo {
	@Override
	public boolean isIntentBased() {
		return true;
	}

	@Override
	public String getPackageName() {
		return "com.valrezo.music";
	}

	@Override
	public String getPlayerId() {
		return "com.valrezo.music";
	}

	@Override
	public Intent getServiceIntent() {
		return (new Intent()).setClassName(getPackageName(), "com.android.music.MediaPlaybackService");
	}

}
