/*
 * Queued intents are filtered here, and then either a player's service is bound or a player
 * broadcast is parsed into a track bundle. Parsed bundles are sent on to the ratings service and,
 * in full builds, to the monitoring service. Binding runs through one of the two forwarder
 * classes. The forwarder resends the intent carrying build extras, which later comes back through
 * dispatchBroadcast. The callbackDone flag is shared between this worker thread and the forwarder
 * callback.
 */
package com.valrezo.MusicMonitor2;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.valrezo.automount.DeviceDetector;
import com.valrezo.iSyncr.ExecutableInstaller;
import com.valrezo.iSyncr.R;
import com.valrezo.mediaWidget.MediaButtonHelper;
import com.valrezo.mediaWidget.players.PlayerControlBase;
import com.valrezo.mediaWidget.players.SamsungMusicPlayer;
import com.valrezo.mediaWidget.players.StockMusicPlayer;
import com.valrezo.shared.BaseTrackParser;
import com.valrezo.shared.BroadcastStateParser;
import com.valrezo.shared.ExtrasTrackParser;
import com.valrezo.shared.LastFmIntentParser;
import com.valrezo.shared.LastFmSimpleHandler;
import com.valrezo.shared.PlayerBroadcastHandler;
import com.valrezo.shared.ScrobbleDroidHandler;
import com.valrezo.shared.Track;
import com.valrezo.shared.VideoIntentHandler;

public class MusicInterpretationService extends IntentService
{
	// have already installed executables
	private static boolean initialized = false;
	/**
	 * Marked volatile so that a true written by a forwarder callback is seen by the worker thread
	 * polling in bindMediaService.
	 */
	volatile boolean callbackDone = true;

	/**
	 * the default constructor needed by the service framework
	 */
	public MusicInterpretationService()
	{
		super("Music");
	}

	/**
	 * Chooses a parser by the broadcast_action extra. Exact matches and prefixes are tried in
	 * order, and any other action falls back to BroadcastStateParser. A null action does nothing.
	 */
	private void dispatchBroadcast(Intent intent)
	{
		try
		{
			String action = intent.getStringExtra("com.valrezo.broadcast_action");
			BaseTrackParser parser = null;
			Bundle bundle = null;
			if (action != null)
			{
				if (action.equals("com.valrezo.mediaWidget.build"))
				{
					parser = new ExtrasTrackParser();
				}
				else if (action.startsWith("com.valrezo.music"))
				{
					parser = new PlayerBroadcastHandler();
				}
				else if (action.startsWith("net.example"))
				{
					parser = new ScrobbleDroidHandler();
				}
				else if (action.startsWith("com.example.aslfms"))
				{
					parser = new LastFmSimpleHandler();
				}
				else if (action.startsWith("fm.last"))
				{
					parser = new LastFmIntentParser();
				}
				else if (action.equals("com.valrezo.VideoPlaycountBroadcast"))
				{
					parser = new VideoIntentHandler();
				}
				else
				{
					parser = new BroadcastStateParser();
				}

				// A null bundle means the parser rejected the broadcast, so nothing is forwarded.
				bundle = parser.parseBroadcast(this, intent);
				if (bundle != null)
				{
					Intent i = new Intent(getString(R.string.widget_music_process_action));
					i.putExtras(intent);
					i.putExtras(bundle);
					i.setComponent(new ComponentName(getPackageName(),
							"com.valrezo.mediaWidget.RatingsHandlerRetrieverService"));
					// A missing type reads as 0, so only an explicit video type skips the ratings
					// service; the full-version branch below still receives it.
					if (bundle.getInt(Track.WHO_DAT_KEY) != Track.VIDEO_PLAYER)
					{
						startService(i);
					}
					// The same intent object is reused with a new target. It carries both the
					// original extras and the parsed ones.
					if (getResources().getBoolean(R.bool.is_full_version))
					{
						i.setComponent(new ComponentName(getPackageName(),
								"com.valrezo.MusicMonitor.MusicMonitoringService"));
						startService(i);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void bindMediaService(Intent intent)
	{
		try
		{
			// Starts as true, so if neither player type matches, the loop below does not run.
			callbackDone = true;
			PlayerControlBase player = MediaButtonHelper.findFirstServiceHandler(this);

			// bindService returning false means no callback will come, so callbackDone stays true.
			if (player instanceof SamsungMusicPlayer)
				callbackDone = !bindService(player.getServiceIntent(), new MediaWidgetForwarder(
						this, this, intent), 0);

			if (player instanceof StockMusicPlayer)
				callbackDone = !bindService(player.getServiceIntent(), new LegacyMediaWidgetForwarder(
						this, this, intent), 0);


			// Waits at most 1000 × 2 ms, about two seconds. This keeps onHandleIntent from
			// returning before the forwarder has resent the intent.
			for (int i = 0; !callbackDone && i < 1000; i++)
				Thread.sleep(2); // wait for callback
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Not a bound service so OnBind returns null always
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * The Service was created
	 */
	@Override
	public void onCreate()
	{
		try
		{
			super.onCreate();
		}
		catch (Exception e)
		{
			
		}
	}

	/**
	 * Called once for every Intent.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		try
		{
			long time = intent.getLongExtra("systemTime", 0);
			if (time != 0)
			{
				long mediaScannerStopped = PreferenceManager.getDefaultSharedPreferences(this).getLong(
						"mediascannerstopped", 0);

				if (time != 0 && mediaScannerStopped != 0)
				{
					// Drops intents stamped within six seconds after the media scanner stopped, or
					// earlier. For example, time 10000 and stopped 5000 gives 4000 < 5000, so the
					// intent is ignored.
					if ((time - 6000) < mediaScannerStopped)
					{
						return;
					}
				}
			}

			// The flag is static, so the install succeeds at most once per process. A failed
			// install is retried on the next intent.
			if (!initialized)
			{
				try
				{
					new ExecutableInstaller(this).install(false);
					initialized = true;
				}
				catch (Exception e)
				{

				}
			}

			if (intent.getAction() != null)
			{
				String action = intent.getStringExtra("com.valrezo.broadcast_action");
				// Actions naming a player's service are answered by binding to that player. This
				// happens only on devices that allow it.
				if (action.contains("musicPlayer.service") || action.contains("com.sec.android.app.music."))
				{
					if (DeviceDetector.getCurrentDevice().canBindMediaService())
						bindMediaService(intent);
				}
				else
				{
					dispatchBroadcast(intent);
				}
			}
		}
		catch (Exception e)
		{

		}
	}
}
