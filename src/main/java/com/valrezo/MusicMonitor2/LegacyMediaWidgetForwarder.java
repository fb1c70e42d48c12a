/*
 * Forwards the stock player's current track to MusicInterpretationService once a bind succeeds.
 * createProxy reads the track id and play state from the bound service and copies the original
 * intent's extras into a new intent. It adds those values and sends the intent with the build
 * action. Errors are swallowed, but the finally block always sets callbackDone so the service's
 * wait loop can finish.
 */
package com.valrezo.MusicMonitor2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.music.player.service.CorePlayerServiceStub;
import com.android.music.player.service.ICorePlayerService;
import com.valrezo.mediaWidget.ServiceConnector;

class LegacyMediaWidgetForwarder extends ServiceConnector
{
	final MusicInterpretationService service;
	final Intent intent;
	
	LegacyMediaWidgetForwarder(MusicInterpretationService service, Context context, Intent intent)
	{
		super(context);
		this.service = service;
		this.intent = intent;
	}

	@Override
	public Object createProxy(IBinder binder)
	{
		try
		{
			ICorePlayerService player = CorePlayerServiceStub.asInterface(binder);
			if (player == null)
				return null;

			Intent i = new Intent("com.valrezo.MusicMonitor2.incoming");
			i.putExtras(intent);
			i.putExtra("id", player.getTrackId());
			i.putExtra("playing", player.isPlaying());
			// The copied extras still hold the original action, which led to this bind. Replacing
			// it sends the new intent to ExtrasTrackParser instead of starting another bind.
			i.removeExtra("com.valrezo.broadcast_action");
			i.putExtra("com.valrezo.broadcast_action", "com.valrezo.mediaWidget.build");
			i.setComponent(new ComponentName(this.service.getPackageName(), MusicInterpretationService.class.getName()));

			this.service.startService(i);
		}
		catch (Exception e)
		{
	
		}
		finally
		{
			// Runs on every exit, including the null-player return and a thrown exception, so
			// bindMediaService stops polling.
			this.service.callbackDone = true;
		}
		return null;
	}
}
