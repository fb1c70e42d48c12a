/*
 * Player entry supplying a package name and the same string as id.
 */
package com.valrezo.mediaWidget.players;

public class MixzingPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.mixzing.basic";
	}

	@Override
	public String getPlayerId() {
		return "com.mixzing.basic";
	}
}
