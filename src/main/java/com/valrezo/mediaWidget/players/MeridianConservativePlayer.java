/*
 * Player entry using one package string as both package name and player id, distinct from
 * MeridianPlayer's shorter package.
 */
package com.valrezo.mediaWidget.players;

public class MeridianConservativePlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "org.iii.romulus.meridian.conservative";
	}

	@Override
	public String getPlayerId() {
		return "org.iii.romulus.meridian.conservative";
	}
}
