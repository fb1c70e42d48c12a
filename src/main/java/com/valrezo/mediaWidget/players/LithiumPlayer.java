/*
 * Player entry whose package name and player id are one fixed string.
 */
package com.valrezo.mediaWidget.players;

public class LithiumPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.haramitare.lithiumplayer";
	}

	@Override
	public String getPlayerId() {
		return "com.haramitare.lithiumplayer";
	}
}
