/*
 * Player entry that supplies only a package name, reused unchanged as player id.
 */
package com.valrezo.mediaWidget.players;

public class UberMusicPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.uberdroidstudio.ubermusic";
	}

	@Override
	public String getPlayerId() {
		return "com.uberdroidstudio.ubermusic";
	}

}
