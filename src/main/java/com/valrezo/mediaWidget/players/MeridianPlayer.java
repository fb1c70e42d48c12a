/*
 * Player entry that supplies only a package name and the same player id.
 */
package com.valrezo.mediaWidget.players;

public class MeridianPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "org.iii.romulus.meridian";
	}

	@Override
	public String getPlayerId() {
		return "org.iii.romulus.meridian";
	}
}
