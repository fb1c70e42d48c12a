/*
 * Player entry that supplies only a package name, reused unchanged as its player id.
 */
package com.valrezo.mediaWidget.players;

public class DoubleTwistPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "com.doubleTwist.androidPlayer";
	}

	@Override
	public String getPlayerId() {
		return "com.doubleTwist.androidPlayer";
	}

}
