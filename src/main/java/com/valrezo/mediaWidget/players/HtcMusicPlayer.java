/*
 * Controls one fixed package by starting its playback service with package-specific play/pause,
 * next and previous actions on a fixed component. Label and main activity are read from the
 * per-player preferences in PlayerControlBase, and the icon from the receiver lookup there, then
 * held in static fields shared by every instance.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

/**
 * Extends PlayerControlBase directly and hard-codes its service and actions. Static caches are
 * filled once a value is saved and kept for the process.
 */
public class HtcMusicPlayer extends PlayerControlBase
{
	public static String cachedLabel = null;
	public static String cachedId = null;
	public static String cachedMainActivity = null;
	public static ComponentName cachedComponent = null;
	public static Drawable cachedIcon = null;
	
	@Override
	public String getPackageName() {
		return "com.htc.music";
	}
	
	@Override
	public String getMainActivity(Context context) {
		// An empty string counts as missing, so the preference is read again on each call until a
		// non-empty main activity has been saved.
		if (cachedMainActivity == null || cachedMainActivity.length() == 0)
			cachedMainActivity = readMainActivity(context);
		return cachedMainActivity;
	}
	
	@Override
	public void sendCommand(Context context, int command)
	{
		try
		{
			Intent it = null;
			ComponentName cn = new ComponentName("com.htc.music", "com.htc.music.MediaPlaybackService");
			// Each key code maps to one of the package's command actions; the component is set
			// afterwards so the intent is explicit.
			switch(command)
			{
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				{
					it = new Intent("com.htc.music.musicservicecommand.togglepause");
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_NEXT:
				{
					it = new Intent("com.htc.music.musicservicecommand.next");
					break;
				}
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				{
					it = new Intent("com.htc.music.musicservicecommand.previous");
					break;
				}
				
				default:
					break;
			}
			// Other key codes leave the intent null here; the catch below absorbs the resulting
			// exception, so nothing is started.
			it.setComponent(cn);
			context.startService(it);
        }
        catch (Exception e) { }
	}
	
	@Override
	public String getPlayerId() {
		return "com.htc.music";
	}

	@Override
	public String getLabel(Context context) {
		if (cachedLabel == null || cachedLabel.length() == 0)
			cachedLabel = readLabel(context);
		return cachedLabel;
	}

	@Override
	public Drawable getIcon(Context context) {
		// Unlike label and activity, only null triggers a retry; a null lookup result is retried
		// on every call, a non-null icon is kept.
		if (cachedIcon == null)
		{
			cachedIcon = getReceiverIcon(context);
		}
		return cachedIcon;
	}
	
	@Override
	public boolean isIntentBased()
	{
		return true;
	}
	
	@Override
	public Intent getServiceIntent()
	{
		return (new Intent()).setClassName("com.htc.music", "com.htc.music.MediaPlaybackService");
	}


}
