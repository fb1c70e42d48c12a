/*
 * Player entry that only supplies a package name and the same player id.
 */
package com.valrezo.mediaWidget.players;

public class CloudSkipperPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "cloudtv.cloudskipper";
	}

	@Override
	public String getPlayerId() {
		return "cloudtv.cloudskipper";
	}
}
