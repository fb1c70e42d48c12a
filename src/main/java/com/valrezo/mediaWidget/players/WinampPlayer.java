/*
 * Player entry with matching package and player id that also names a scrobbler package instead of
 * none.
 */
package com.valrezo.mediaWidget.players;

public class WinampPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.nullsoft.winamp";
	}

	@Override
	public String getPlayerId() {
		return "com.nullsoft.winamp";
	}

	@Override
	public String getScrobblerPackage() {
		return "fm.last.android";
	}
}
