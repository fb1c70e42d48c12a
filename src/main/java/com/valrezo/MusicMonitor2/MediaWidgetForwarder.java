/*
 * Does the same forwarding as LegacyMediaWidgetForwarder, but for the player whose binder is read
 * through CorePlayerService. It reads the track id and playing flag and merges them into a copy of
 * the triggering intent. It then restarts MusicInterpretationService with the build action and
 * always sets callbackDone in the finally block.
 */
package com.valrezo.MusicMonitor2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coreplayer.android.app.music.player.service.CorePlayerService;
import com.vendor.android.app.music.player.service.CorePlayerServiceStub;
import com.valrezo.mediaWidget.ServiceConnector;

class MediaWidgetForwarder extends ServiceConnector
{
	final MusicInterpretationService service;
	final Intent intent;
	
	MediaWidgetForwarder(MusicInterpretationService service, Context context, Intent intent)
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
			CorePlayerService player = CorePlayerServiceStub.asInterface(binder);
			if (player == null)
				return null;
			Intent i = new Intent("com.valrezo.MusicMonitor2.incoming");
			i.putExtras(intent);
			i.putExtra("id", player.getTrackId());
			i.putExtra("playing", player.isPlaying());
			// Overwriting the copied action makes the service parse this intent with
			// ExtrasTrackParser instead of binding to the player again.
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
			// Reached on the null return and on exceptions too, ending the caller's wait early.
			this.service.callbackDone = true;
		}
		return null;
	}
}
