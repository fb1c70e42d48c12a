/*
 * Player entry using one package string as package name and player id.
 */
package com.valrezo.mediaWidget.players;

public class RbMplayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.rb.mplayer";
	}

	@Override
	public String getPlayerId() {
		return "com.rb.mplayer";
	}

}
