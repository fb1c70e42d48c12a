/*
 * Configures ServicePlayerBase with a package, service class, three command actions and a player
 * id; all behaviour comes from that base class.
 */
package com.valrezo.mediaWidget.players;

public class SamsungMusicPlayer extends ServicePlayerBase {
	/**
	 * Every field must be set here, since sendCommand and getServiceIntent read them directly.
	 */
	public SamsungMusicPlayer()
	{
		packageName = "com.sec.android.app.music";
		serviceClass = "com.sec.android.app.music.player.service.CorePlayerService";
		
		togglePauseAction = "com.sec.android.app.music.musicservicecommand.togglepause";
		nextAction = "com.sec.android.app.music.musicservicecommand.next";
		previousAction = "com.sec.android.app.music.musicservicecommand.previous";
		
		playerId = "com.sec.android.app.music";
	}
}
