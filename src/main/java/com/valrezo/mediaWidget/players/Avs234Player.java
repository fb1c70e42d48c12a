/*
 * Player entry giving one package string as both package name and player id.
 */
package com.valrezo.mediaWidget.players;

public class Avs234Player extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "net.avs234";
	}

	@Override
	public String getPlayerId() {
		return "net.avs234";
	}
}
