/*
 * Maps four widget button actions to PlayerControlBase calls: play/pause, next, previous, and
 * opening the player's app. Other actions are ignored. Every exception, including the one from a
 * null action string, is caught and dropped.
 */
package com.valrezo.mediaWidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrezo.mediaWidget.players.PlayerControlBase;

public class WidgetBroadcastReciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{

			if ((context == null) || (intent == null))
				return;
			String action = intent.getAction();

			if (action.equals("com.valrezo.action.PAUSE_PLAY_PLEASE"))
			{
				PlayerControlBase.sendPlayPauseCommand(context);
			}
			else if (action.equals("com.valrezo.action.NEXT_PLEASE"))
			{
				PlayerControlBase.sendNextCommand(context);
			}
			else if (action.equals("com.valrezo.action.PREVIOUS_PLEASE"))
			{
				PlayerControlBase.sendPreviousCommand(context);
			}
			else if (action.equals("com.valrezo.action.LAUNCH_MUSIC_APP"))
			{
				// The intent comes from getPlayerIntent and is started from the receiver's
				// context.
				context.startActivity(PlayerControlBase.getPlayerIntent(context));
			}

		}
		catch (Exception ex)
		{

		}

	}
}
