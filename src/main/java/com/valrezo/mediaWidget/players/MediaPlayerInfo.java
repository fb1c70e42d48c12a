/*
 * Base for players driven by explicit MEDIA_BUTTON broadcasts. Subclasses supply the package name,
 * and label, main activity and receiver class come from values read for the player.
 * getComponentName joins the package and the stored receiver class, and sendCommand sends each key
 * to that exact component. No system-wide media button dispatch is used.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

/**
 * A player controlled through its MEDIA_BUTTON receiver. Label, main activity and receiver class
 * are the ones saved for the player's id.
 */
public abstract class MediaPlayerInfo extends PlayerControlBase
{
	@Override
	public String getLabel(Context context)
	{
		return readLabel(context);
	}

	@Override
	public Drawable getIcon(Context context)
	{
		return getReceiverIcon(context);
	}

	@Override
	public String getMainActivity(Context context)
	{
		return readMainActivity(context);
	}

	/**
	 * Built again on every call from the stored receiver class, so a changed saved value takes
	 * effect on the next command.
	 */
	public ComponentName getComponentName(Context context)
	{
		return new ComponentName(getPackageName(), readReceiverClass(context));
	}

	/**
	 * Sends the key as a press: a key down, then a key up, to the player's receiver.
	 */
	@Override
	public void sendCommand(Context context, int keyCode)
	{
		// Two broadcasts per key: first ACTION_DOWN, then ACTION_UP, with the same keyCode, which
		// many receivers need in order to see a complete press.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
		{
			Intent it = new Intent(Intent.ACTION_MEDIA_BUTTON);
			// Setting the component makes the broadcast explicit, so only this player's receiver
			// gets it.
			it.setComponent(getComponentName(context));
			it.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
			context.sendBroadcast(it);
		}
	}
}
