/*
 * Player entry that only supplies a package name and an identical player id.
 */
package com.valrezo.mediaWidget.players;

public class FolderPlayer extends MediaPlayerInfo {

	@Override
	public String getPackageName() {
		return "de.stohelit.folderplayer";
	}

	@Override
	public String getPlayerId() {
		return "de.stohelit.folderplayer";
	}
}
