/*
 * Player entry whose package name and player id are the same fixed string.
 */
package com.valrezo.mediaWidget.players;

public class DellMusicPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.dell.musiclibrary";
	}

	@Override
	public String getPlayerId() {
		return "com.dell.musiclibrary";
	}

}
