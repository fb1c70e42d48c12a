/*
 * Turns a package, a service class, three action strings and a player id, set by a subclass
 * constructor, into explicit service-start intents. Label, main activity, receiver component and
 * icon are cached per instance after their first read from preferences or the package manager.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

public class ServicePlayerBase extends MediaPlayerInfo {

	/**
	 * Set by the subclass constructor before any method runs; sendCommand, getServiceIntent and
	 * getComponentName use them directly.
	 */
	protected String packageName = null;
	protected String serviceClass = null;
	
	protected String togglePauseAction = null;
	protected String nextAction = null;
	protected String previousAction = null;
	protected String playerId = null;
	
	/**
	 * Each player's caches are filled on first read, the label and main activity once they are
	 * saved, and never cleared here.
	 */
	public String cachedLabel = null;
	public String cachedReceiverClass = null;
	public String cachedMainActivity = null;
	public ComponentName cachedComponent = null;
	public Drawable cachedIcon = null;
	
	@Override
	public String getPackageName() {
		return packageName;
	}
	
	@Override
	public String getMainActivity(Context context) {

		if (cachedMainActivity == null || cachedMainActivity.length() == 0)
			cachedMainActivity = readMainActivity(context);
		return cachedMainActivity;
	}
	
	@Override
	public void sendCommand(Context context, int command) {
		try {
			Intent it = null;
			ComponentName cn = new ComponentName(packageName, serviceClass);
			// Play/pause, next and previous pick the matching action; any other key code leaves no
			// intent, and the catch absorbs the failure so nothing starts.
			switch (command) {
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
				it = new Intent(togglePauseAction);
				break;
			}
			case KeyEvent.KEYCODE_MEDIA_NEXT: {
				it = new Intent(nextAction);
				break;
			}
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
				it = new Intent(previousAction);
				break;
			}

			default:
				break;
			}
			it.setComponent(cn);
			context.startService(it);
		} catch (Exception e) {
		}
	}

	@Override
	public String getPlayerId() {
		return playerId;
	}

	@Override
	public String getLabel(Context context) {
		if (cachedLabel == null || cachedLabel.length() == 0)
			cachedLabel = readLabel(context);
		return cachedLabel;
	}

	@Override
	public Drawable getIcon(Context context) {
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
		return (new Intent()).setClassName(packageName, serviceClass);
	}
	
	@Override
	public ComponentName getComponentName(Context context)
	{
		// The receiver class is read once; an empty stored value is cached as well, so a receiver
		// saved later is not picked up by this instance.
		if (cachedComponent == null) {
			if (cachedReceiverClass == null)
				cachedReceiverClass = readReceiverClass(context);
			cachedComponent = new ComponentName(packageName, cachedReceiverClass);
		}
		return cachedComponent;
	}
}
