/*
 * Player entry that only supplies a package name and an identical player id.
 */
package com.valrezo.mediaWidget.players;

public class AudiobookPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "de.stohelit.audiobookplayer";
	}

	@Override
	public String getPlayerId() {
		return "de.stohelit.audiobookplayer";
	}
}
