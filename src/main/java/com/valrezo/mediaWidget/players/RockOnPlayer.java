/*
 * Player entry that sends each command as a simulated media button press: a key down and then a
 * key up event, each in an ordered broadcast to the component from getComponentName.
 */
package com.valrezo.mediaWidget.players;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

public class RockOnPlayer extends MediaPlayerInfo
{
	@Override
	public String getPackageName()
	{
		return "org.abrantix.rockon.rockonnggl";
	}
	
	@Override
	public void sendCommand(Context context, int command)
	{
		long t = SystemClock.uptimeMillis();
		Intent it = new Intent();
		ComponentName cn = getComponentName(context);
		it.setComponent(cn);

		it.setAction(android.content.Intent.ACTION_MEDIA_BUTTON);

		// The down event is stamped 100 ms before the up event, e.g. t=5000 gives down at 4900 and
		// up at 5000.
		it.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(t - 100, t - 100, KeyEvent.ACTION_DOWN, command, 0));

		context.sendOrderedBroadcast(it, null);

		// Putting the same extra key again replaces the down event, so one intent carries the up
		// event.
		it.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(t, t, KeyEvent.ACTION_UP, command, 0));
		context.sendOrderedBroadcast(it, null);
	}
	
	@Override
	public String getPlayerId()
	{
		return "org.abrantix.rockon.rockonnggl";
	}

}
