/*
 * Relays each music player broadcast to MusicInterpretationService as an explicit start intent, so
 * the receiver itself does no work on the broadcast.
 */
package com.valrezo.MusicMonitor2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Hands music players' broadcasts to MusicInterpretationService in the shape MetaChangedBroadcaster
 * uses: the broadcast's extras, its action under com.valrezo.broadcast_action and the time it came
 * under systemTime.
 */
public class MusicBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent hook = new Intent("com.valrezo.MusicMonitor2.incoming");
		// The explicit component in this app's own package means only MusicInterpretationService
		// gets the intent, whatever its action.
		hook.setComponent(new ComponentName(context.getPackageName(), MusicInterpretationService.class.getName()));
		hook.putExtras(intent);
		hook.putExtra("com.valrezo.broadcast_action", intent.getAction());
		// Stamped here, on receipt, so the time does not include any wait in the service's queue.
		hook.putExtra("systemTime", System.currentTimeMillis());
		context.startService(hook);
	}
}
