/*
 * Player entry that supplies only a package name and an identical player id.
 */
package com.valrezo.mediaWidget.players;

public class PlayerProPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.tbig.playerpro";
	}

	@Override
	public String getPlayerId() {
		return "com.tbig.playerpro";
	}
}
