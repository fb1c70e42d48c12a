package com.valrezo.mediaWidget.players;

public class IiivpaPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "org.iii.ro.iiivpa";
	}

	/**
	 * Id matches the package; it is the prefix of every saved preference key.
	 */
	@Override
	public String getPlayerId() {
		return "org.iii.ro.iiivpa";
	}
}
