/*
 * Player entry for a separate package from PlayerProPlayer, same string as id.
 */
package com.valrezo.mediaWidget.players;

public class PlayerProTrialPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.tbig.playerprotrial";
	}

	@Override
	public String getPlayerId() {
		return "com.tbig.playerprotrial";
	}
}
