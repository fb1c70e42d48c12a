/*
 * Player entry giving one package string as package name and player id.
 */
package com.valrezo.mediaWidget.players;

public class MiuiPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.miui.player";
	}

	@Override
	public String getPlayerId() {
		return "com.miui.player";
	}

}
