/*
 * Player entry sharing its package with GoogleMusicPlayer but with its own player id, so anything
 * keyed by id stays separate.
 */
package com.valrezo.mediaWidget.players;

public class GoogleMusicAltPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.google.android.music";
	}

	@Override
	public String getPlayerId() {
		return "com.google.android.music12345";
	}
}
