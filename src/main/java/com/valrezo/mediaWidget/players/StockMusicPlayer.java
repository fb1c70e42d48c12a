/*
 * Configures ServicePlayerBase for a package whose player id adds a suffix, keeping anything keyed
 * by id separate from AospMusicPlayer's bare package id.
 */
package com.valrezo.mediaWidget.players;

public class StockMusicPlayer extends ServicePlayerBase
{	
	public StockMusicPlayer()
	{
		packageName = "com.android.music";
		serviceClass = "com.android.music.player.service.CorePlayerService";
		
		togglePauseAction = "com.android.music.musicservicecommand.togglepause";
		nextAction = "com.android.music.musicservicecommand.next";
		previousAction = "com.android.music.musicservicecommand.previous";
		
		playerId = "com.android.music.CorePlayer";
	}
}
