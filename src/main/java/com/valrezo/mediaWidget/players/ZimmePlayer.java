/*
 * Player entry using one string as package name and player id.
 */
package com.valrezo.mediaWidget.players;

public class ZimmePlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "nc.zimme";
	}

	@Override
	public String getPlayerId() {
		return "nc.zimme";
	}
}
